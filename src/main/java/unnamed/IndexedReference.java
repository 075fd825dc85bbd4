/*
 * Pairs a Disposable2 with an integer index, both fixed at construction.
 */
package unnamed;

public class IndexedReference {
    public final Disposable2 ref;
    public final int index;

    public IndexedReference(Disposable2 ref, int index) {
        this.ref = ref;
        this.index = index;
    }
}
