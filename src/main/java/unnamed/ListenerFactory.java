/*
 * Offers a shared ListenerImpl built with 0, plus a factory for new ones.
 */
package unnamed;

public abstract class ListenerFactory {

    public static final ListenerImpl DEFAULT = new ListenerImpl(0);

    public static final ListenerImpl create() {
        return new ListenerImpl();
    }
}
