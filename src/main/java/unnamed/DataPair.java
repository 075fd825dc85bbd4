/*
 * Fixed pairing of a manager input with a weak bitmap cache, both set at construction.
 */
package unnamed;

public final class DataPair {
    public final ManagerInput managerInput;
    public final WeakBitmapCache cache;

    public DataPair(ManagerInput managerInput, WeakBitmapCache cache) {
        this.managerInput = managerInput;
        this.cache = cache;
    }
}
