/*
 * Default shape constants: the CornerFull corner shape and a 40f corner size.
 */
package unnamed;

public abstract class ShapeDefaults2 {
    public static final CornerShapeKey DEFAULT_SHAPE = CornerShapeKey.CornerFull;
    public static final float DEFAULT_CORNER_SIZE = 40.0f;
}
