/*
 * Holds one int constant, ZERO, which is set to 0 when the class initializes.
 */
package unnamed;

public abstract class FloatBitsConstants {
    public static final int ZERO;

    static {
        ZERO = 0;
        Float.floatToRawIntBits(3.0f);
        Float.floatToRawIntBits(3.0f);
    }
}
