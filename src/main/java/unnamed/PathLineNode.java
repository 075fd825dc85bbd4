/*
 * Appends a line to (x, y) given in the space before matrix: the path is mapped through the
 * inverse, extended with lineTo, then mapped back.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public final class PathLineNode extends PathStep {
    public float x;
    public float y;

    @Override
    public final void applyToPath(Matrix matrix, Path path) {
        Matrix matrix2 = this.scratchMatrix;
        matrix.invert(matrix2);
        path.transform(matrix2);
        path.lineTo(this.x, this.y);
        path.transform(matrix);
    }
}
