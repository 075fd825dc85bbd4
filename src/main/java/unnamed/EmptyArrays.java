/*
 * Holds one shared zero-length long array in EMPTY_LONGS.
 */
package unnamed;

public abstract class EmptyArrays {
    public static final long[] EMPTY_LONGS;

    static {
        new LongArrayBuilder(0);
        EMPTY_LONGS = new long[0];
    }
}
