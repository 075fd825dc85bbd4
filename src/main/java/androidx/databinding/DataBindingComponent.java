package androidx.databinding;

/**
 * The binding adapter component that data binding generates for each app; this app's layouts use
 * no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
