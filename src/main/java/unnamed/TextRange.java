/*
 * Value wrapper around a long that packs two int positions, the first in the high 32 bits and the
 * second in the low 32. The static _impl helpers work on the raw long, so callers can use them
 * without an instance, and equality compares only the packed value.
 */
package unnamed;

public final class TextRange {
    public static final int $stable = 0;
    public static final long ZERO = RangePacking.pack(0, 0);
    public final long packedValue;

    public TextRange(long j) {
        this.packedValue = j;
    }

    public static boolean equals_impl(Object obj, long j) {
        return (obj instanceof TextRange) && j == ((TextRange) obj).packedValue;
    }

    public static final boolean equals_impl0(long j, long j2) {
        return j == j2;
    }

    public static final boolean getCollapsed_impl(long j) {
        return ((int) (j >> 32)) == ((int) (j & 4294967295L));
    }

    public static final int getLength_impl(long j) {
        return getMax_impl(j) - getMin_impl(j);
    }

    public static final int getMax_impl(long j) {
        return Math.max((int) (j >> 32), (int) (j & 4294967295L));
    }

    public static final int getMin_impl(long j) {
        return Math.min((int) (j >> 32), (int) (j & 4294967295L));
    }

    /**
     * Example: a value with high half 5 and low half 2 is reversed, with min 2, max 5 and length
     * 3, and prints as TextRange(5, 2). Equal halves mean the range is collapsed and its length is
     * 0.
     */
    public static final boolean isReversed_impl(long j) {
        return ((int) (j >> 32)) > ((int) (j & 4294967295L));
    }

    public static String toString_impl(long j) {
        return StringConcat.appendAndClose(new StringBuilder("TextRange(").append((int) (j >> 32)).append(", "),
                (int) (j & 4294967295L), ')');
    }

    @Override
    public final boolean equals(Object obj) {
        return equals_impl(obj, this.packedValue);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.packedValue);
    }

    @Override
    public final String toString() {
        return toString_impl(this.packedValue);
    }
}
