package unnamed;

/**
 * A screen that ViewRefresher sets up in two steps: the toolbar first, then the fragment.
 */
public interface LifecycleResult {
    void initToolbar();

    void initFragment();
}
