// Stand-in for androidx.databinding:databinding-runtime (not served by Maven Central): the
// component handed to generated bindings (the app defines no binding adapters, so it is empty).
package androidx.databinding;

public interface DataBindingComponent {
}
