/*
 * Pairs a KeyScope owner with an int index; a shared IndexedFactory is created once at class load.
 */
package unnamed;

public final class ScopedKey {
    public final KeyScope owner;
    public final int index;
    public static final IndexedFactory defaultInstance;

    public ScopedKey(final KeyScope owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    static {
        defaultInstance = new IndexedFactory(9);
    }
}
