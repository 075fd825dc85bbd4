/*
 * Holds a single float size constant, set to 10 when the class loads.
 */
package unnamed;

public abstract class DefaultSizes {

    public static final float DEFAULT_SIZE;

    static {
        DEFAULT_SIZE = 10;
    }
}
