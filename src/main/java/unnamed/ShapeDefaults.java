/*
 * Shape size constants in ascending order (small 8, medium 24, large 40), with the full-corner
 * shape as the default.
 */
package unnamed;

public abstract class ShapeDefaults {
    public static final float LargeSize;
    public static final float MediumSize;
    public static final ShapeToken DefaultShape = ShapeToken.CornerFull;
    public static final float SmallSize = 8;

    static {
        float f = 24;
        float f2 = 40;
        LargeSize = f2;
        MediumSize = f;
    }
}
