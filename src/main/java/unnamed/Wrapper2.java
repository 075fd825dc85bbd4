/*
 * Holds a single WrappedItem, fixed at construction.
 */
package unnamed;

public final class Wrapper2 {

    public final WrappedItem value;

    public Wrapper2(WrappedItem item) {
        this.value = item;
    }
}
