/*
 * ProgressIndicatorSpec built from styled attributes, with three public int fields that this
 * constructor leaves at zero.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

public final class StyledAttributeView extends ProgressIndicatorSpec {

    public int variant;
    public int mode;
    public int density;

    public StyledAttributeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
