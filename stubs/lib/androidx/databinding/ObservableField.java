// Stand-in for androidx.databinding:databinding-runtime (not served by Maven Central): a value holder
// that layouts bind to. Only the members the app calls (set by the view models, read by screens).
package androidx.databinding;

public class ObservableField<T> {
    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
