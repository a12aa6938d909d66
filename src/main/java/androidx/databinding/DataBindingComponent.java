package androidx.databinding;

/**
 * The component interface DataBinding's compiler generates for an app; this app binds no adapters
 * through a component, so it declares no getters.
 */
public interface DataBindingComponent {
}
