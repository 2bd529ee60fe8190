package androidx.databinding;

/**
 * The app's binding component, as data binding generates it: the app declares no binding adapters
 * that need an instance, so it has no members.
 */
public interface DataBindingComponent {
}
