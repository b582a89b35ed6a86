package androidx.databinding;

/**
 * The application's binding component, which the binding classes take. No binding adapter of the
 * application is an instance method, so it has no members.
 */
public interface DataBindingComponent {
}
