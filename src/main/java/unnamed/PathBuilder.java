/*
 * Receiver of vector path-drawing commands; each call starts, extends or closes the current
 * subpath with a point, line, curve or arc.
 */
package unnamed;

public interface PathBuilder {
    void close();

    void quadTo(float x1, float y1, float x2, float y2);

    void lineTo(float x, float y);

    void arcToCompat(float rx, float ry, float rotation, boolean largeArc,
                     boolean sweep, float x, float y);

    void cubicTo(float x1, float y1, float x2, float y2, float x3,
                 float y3);

    void moveTo(float x, float y);
}
