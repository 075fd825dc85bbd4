/*
 * Wraps one boolean as a ConstantValue, with equality and hashing decided only by that boolean.
 */
package unnamed;

public final class BooleanValue extends ConstantValue {
    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        // Autoboxes the field, so callers receive a Boolean.
        return value;
    }

    @Override
    public final boolean equals(final Object target) {
        if (this == target) {
            return true;
        } else {
            if (!(target instanceof BooleanValue)) {
                return false;
            } else {
                BooleanValue other = (BooleanValue) target;
                return (value == other.value);
            }
        }
    }

    @Override
    public final int hashCode() {
        // Agrees with equals: equal flags always give the same hash, 1231 for true and 1237 for
        // false.
        return Boolean.hashCode(this.value);
    }
}
