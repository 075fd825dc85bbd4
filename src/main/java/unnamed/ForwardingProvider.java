/*
 * Base for value providers that hold a fixed NameRef delegate set at construction.
 */
package unnamed;

public abstract class ForwardingProvider implements ValueProvider {
    public final NameRef delegate;

    public ForwardingProvider(NameRef delegate) {
        this.delegate = delegate;
    }
}
