/*
 * Immutable wrapper around an int axis value. Two instances are equal exactly when their values
 * match, and hashCode hashes the same int, so equal instances share a hash.
 */
package unnamed;

public final class MotionAxis {
    public final int value;

    public MotionAxis(int i) {
        this.value = i;
    }

    @Override
    public final boolean equals(Object obj) {
        int i;
        if (!(obj instanceof MotionAxis)) {
            return false;
        }
        i = ((MotionAxis) obj).value;
        return this.value == i;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return StringConcat.concat(')', "IndirectPointerEventPrimaryDirectionalMotionAxis(value=", this.value);
    }
}
