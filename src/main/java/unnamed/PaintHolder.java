package unnamed;

import android.graphics.Paint;

/**
 * One shared Paint; a change made through it reaches every user.
 */
public abstract class PaintHolder {
    // Anti-aliasing and bitmap filtering flags.
    public static final Paint PAINT;

    static {
        PAINT = new Paint(3);
    }
}
