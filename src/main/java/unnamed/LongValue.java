/*
 * Boxed long value whose ordering groups values by sign first, then by magnitude. typeOrder
 * depends only on whether the value is negative, and compareTo compares absolute values only
 * within one order.
 */
package unnamed;

import java.util.Arrays;

public final class LongValue extends BaseValue {
    public final long value;

    public LongValue(long value) {
        this.value = value;
    }

    @Override
    public final int typeOrder() {
        return BaseValue.typeOrderOf((byte) (this.value >= 0L ? 0 : 32));
    }

    @Override
    public final int compareTo(Object other) {
        BaseValue otherBaseValue = (BaseValue) other;
        if (this.typeOrder() != otherBaseValue.typeOrder()) {
            return this.typeOrder() - otherBaseValue.typeOrder();
        }
        // A matching order is taken to mean another LongValue; any other BaseValue with the same
        // order throws ClassCastException.
        LongValue otherLongValue = (LongValue) otherBaseValue;
        // Magnitudes decide, so -7 against -3 gives 1 because 7 > 3. Math.abs(Long.MIN_VALUE)
        // stays negative, so that value ranks lowest among the negatives.
        long thisAbsoluteValue = Math.abs(this.value);
        long otherAbsoluteValue = Math.abs(otherLongValue.value);
        return thisAbsoluteValue < otherAbsoluteValue ? -1 : (thisAbsoluteValue > otherAbsoluteValue ? 1 : 0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        Class<?> otherClass = other.getClass();
        if (LongValue.class != otherClass) {
            return false;
        }
        LongValue otherLongValue = (LongValue) other;
        return this.value == otherLongValue.value;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.typeOrder()), Long.valueOf(this.value)});
    }

    @Override
    public final String toString() {
        return Long.toString(this.value);
    }
}
