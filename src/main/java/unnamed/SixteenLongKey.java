/*
 * Immutable key of sixteen longs. equals compares each part with PackedValue.valueEquals, and
 * hashCode folds the parts in order with a factor of 31. Both methods cover the same sixteen
 * fields, so a change to one needs the same change to the other to keep Java's rule that equal
 * objects share a hash.
 */
package unnamed;

public final class SixteenLongKey {

    public final long part1;
    public final long part2;
    public final long part3;
    public final long part4;
    public final long part5;
    public final long part6;
    public final long part7;
    public final long part8;
    public final long part9;
    public final long part10;
    public final long part11;
    public final long part12;
    public final long part13;
    public final long part14;
    public final long part15;
    public final long part16;

    /**
     * Stores the parts exactly as given, with no checks, so any long is accepted in any position.
     */
    public SixteenLongKey(long part1, long part2, long part3, long part4, long part5, long part6, long part7, long part8, long part9, long part10, long part11, long part12, long part13, long part14, long part15, long part16) {
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
        this.part5 = part5;
        this.part6 = part6;
        this.part7 = part7;
        this.part8 = part8;
        this.part9 = part9;
        this.part10 = part10;
        this.part11 = part11;
        this.part12 = part12;
        this.part13 = part13;
        this.part14 = part14;
        this.part15 = part15;
        this.part16 = part16;
    }

    @Override
    public final boolean equals(Object other) {
        // The same instance is equal without running the sixteen comparisons.
        if (this == other) {
            return true;
        }
        // Anything that is not a SixteenLongKey, null included, is unequal. Parts are compared in
        // order, and the first mismatch returns false.
        if (other != null && other instanceof SixteenLongKey) {
            SixteenLongKey that = (SixteenLongKey) other;
            long otherPart1 = that.part1;
            if (!PackedValue.valueEquals(this.part1, otherPart1)) return false;
            if (!PackedValue.valueEquals(this.part2, that.part2)) return false;
            if (!PackedValue.valueEquals(this.part3, that.part3)) return false;
            if (!PackedValue.valueEquals(this.part4, that.part4)) return false;
            if (!PackedValue.valueEquals(this.part5, that.part5)) return false;
            if (!PackedValue.valueEquals(this.part6, that.part6)) return false;
            if (!PackedValue.valueEquals(this.part7, that.part7)) return false;
            if (!PackedValue.valueEquals(this.part8, that.part8)) return false;
            if (!PackedValue.valueEquals(this.part9, that.part9)) return false;
            if (!PackedValue.valueEquals(this.part10, that.part10)) return false;
            if (!PackedValue.valueEquals(this.part11, that.part11)) return false;
            if (!PackedValue.valueEquals(this.part12, that.part12)) return false;
            if (!PackedValue.valueEquals(this.part13, that.part13)) return false;
            if (!PackedValue.valueEquals(this.part14, that.part14)) return false;
            if (!PackedValue.valueEquals(this.part15, that.part15)) return false;
            if (!PackedValue.valueEquals(this.part16, that.part16)) return false;
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Static reads whose results are not used
        int tag = PackedValue.tag;
        ValueCompanion companion = ValueCompanions.companion;
        // Seed is part1's Long.hashCode times 31; for example part1 = 1 gives 31, while part1 =
        // 0x100000001L gives 1 ^ 1 = 0 and a seed of 0. Parts 2 to 15 then go through
        // HashUtil.mixLong with 31, each call taking the running result.
        int result = Long.hashCode(part1) * 31;
        result = HashUtil.mixLong(part2, result, 31);
        result = HashUtil.mixLong(part3, result, 31);
        result = HashUtil.mixLong(part4, result, 31);
        result = HashUtil.mixLong(part5, result, 31);
        result = HashUtil.mixLong(part6, result, 31);
        result = HashUtil.mixLong(part7, result, 31);
        result = HashUtil.mixLong(part8, result, 31);
        result = HashUtil.mixLong(part9, result, 31);
        result = HashUtil.mixLong(part10, result, 31);
        result = HashUtil.mixLong(part11, result, 31);
        result = HashUtil.mixLong(part12, result, 31);
        result = HashUtil.mixLong(part13, result, 31);
        result = HashUtil.mixLong(part14, result, 31);
        result = HashUtil.mixLong(part15, result, 31);
        // part16's hash is added unscaled, so part16 = 5 adds exactly 5 to the folded result.
        return Long.hashCode(part16) + result;
    }

}
