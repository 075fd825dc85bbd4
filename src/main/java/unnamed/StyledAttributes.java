/*
 * Fills four fields from styled attributes, visiting only those the attribute set actually holds.
 * Absent attributes keep the fields' current values as defaults.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class StyledAttributes {
    public int count;
    public float ratio;
    public int type;
    public float threshold;

    public final void loadAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleable.attrs);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 1) {
                this.ratio = obtainStyledAttributes.getFloat(index, this.ratio);
            } else if (index == 0) {
                this.type = obtainStyledAttributes.getInt(index, this.type);
                // The raw int becomes an index into TypeLookup.values, so a value outside that
                // array throws ArrayIndexOutOfBoundsException.
                this.type = TypeLookup.values[this.type];
            } else if (index == 4) {
                this.count = obtainStyledAttributes.getInt(index, this.count);
            } else if (index == 3) {
                this.threshold = obtainStyledAttributes.getFloat(index, this.threshold);
            }
        }
        // Recycled only after every read, since the TypedArray must not be used once returned.
        // Index 2 and any other unlisted index are skipped.
        obtainStyledAttributes.recycle();
    }
}
