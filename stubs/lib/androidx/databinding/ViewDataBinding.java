// Stand-in for androidx.databinding:databinding-runtime (not served by Maven Central): the base of
// the binding classes, holding the root view. Only the members the app calls.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
