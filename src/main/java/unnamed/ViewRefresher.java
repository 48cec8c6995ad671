package unnamed;

import kotlin.jvm.internal.Intrinsics;
public final class ViewRefresher implements ResultListener {

    @Override
    public void onResult(LifecycleResult lifecycleResult) {
        Intrinsics.checkParameterIsNotNull(lifecycleResult, "view");
        // initToolbar is always called before initFragment on the same object.
        lifecycleResult.initToolbar();
        lifecycleResult.initFragment();
    }
}
