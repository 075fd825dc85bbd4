/*
 * Value type that pairs an int type with an animated flag, with two shared constants. Equality and
 * hashing use both fields, so any instance with type 2 and not animated equals STATIC.
 */
package unnamed;

public final class TextMotion {

    public static final TextMotion STATIC = new TextMotion(2, false);
    public static final TextMotion ANIMATED = new TextMotion(1, true);

    public final boolean animated;
    public final int type;

    public TextMotion(int i, boolean z) {
        this.type = i;
        this.animated = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextMotion)) {
            return false;
        }
        TextMotion textMotion = (TextMotion) obj;
        if (this.type != textMotion.type || this.animated != textMotion.animated) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines both fields with a factor of 31; for example, type 1 and animated true give 31
        // + 1231 = 1262.
        return Boolean.hashCode(this.animated) + (Integer.hashCode(this.type) * 31);
    }

    public final String toString() {
        // Compares by value, so a separately created instance with matching fields still prints
        // the constant's name; any other combination prints Invalid.
        return equals(STATIC) ? "TextMotion.Static" : equals(ANIMATED) ? "TextMotion.Animated" : "Invalid";
    }
}
