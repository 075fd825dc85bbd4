/*
 * Wraps a packed long color as a foreground style and rejects the value 16 at construction. Alpha,
 * equality and text form all go through ColorScheme, and the style carries no brush.
 */
package unnamed;

public final class ColorStyle implements ForegroundStyle {
    public final long value;

    public ColorStyle(long value) {
        this.value = value;
        // 16 is the unspecified color value
        if (value == 16) {
            ErrorHelper.illegalArgument("ColorStyle value must be specified, use TextForegroundStyle.Unspecified instead.");
        }
    }

    @Override
    public final long getColor() {
        return this.value;
    }

    @Override
    public final float getAlpha() {
        return ColorScheme.alpha(this.value);
    }

    @Override
    public final boolean equals(Object obj) {
        // Any object that is not a ColorStyle, including null, is unequal; otherwise the packed
        // values are compared by ColorScheme.areEqual.
        return (obj instanceof ColorStyle) && ColorScheme.areEqual(this.value, ((ColorStyle) obj).value);
    }

    @Override
    public final int hashCode() {
        int i = ColorScheme.stableFlag;
        LongValueCompanion companion = LongValueType.companion;
        // The hash comes straight from the raw long value.
        return Long.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return "ColorStyle(value=" + ColorScheme.describe(this.value) + ")";
    }

    @Override
    public final TimedUpdate getBrush() {
        // A solid color style always reports a null brush.
        return null;
    }
}
