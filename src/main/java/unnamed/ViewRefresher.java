package unnamed;

public final class ViewRefresher implements ResultListener {

    @Override
    public void onResult(LifecycleResult lifecycleResult) {
        dg1.f(lifecycleResult, "view");
        // reset is always called before refresh on the same object.
        lifecycleResult.reset();
        lifecycleResult.refresh();
    }
}
