package androidx.databinding;

/**
 * What the data binding compiler generates for an app whose binding adapters are all static: an
 * empty component (the compiler is not part of this build).
 */
public interface DataBindingComponent {
}
