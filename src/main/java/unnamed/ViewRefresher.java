package unnamed;



import kotlin.jvm.internal.Intrinsics;
public final class ViewRefresher implements ResultListener {

    @Override
    public void onResult(LifecycleResult lifecycleResult) {
        Intrinsics.checkParameterIsNotNull(lifecycleResult, "view");
        // reset is always called before refresh on the same object.
        lifecycleResult.reset();
        lifecycleResult.refresh();
    }
}
