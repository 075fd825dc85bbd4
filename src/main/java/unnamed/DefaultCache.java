/*
 * Holds one shared ComputedCache, built once at class load from an IndexedFactory created with 18.
 */
package unnamed;

public abstract class DefaultCache {

    public static final ComputedCache cache;

    static {
        IndexedFactory factory = new IndexedFactory(18);
        cache = new ComputedCache(factory);
    }
}
