/*
 * Immutable record of a value with an index, count, offset and flags, where -1 marks any of the
 * four that a shorter constructor leaves unset. Equality and hashing cover all five fields.
 */
package unnamed;

public final class ValueSnapshot {
    public final Object value;
    public final int index;
    public final int count;
    public final long offset;
    public final int flags;

    /**
     * The one-argument form leaves the offset at -1 as well.
     */
    public ValueSnapshot(Object value) {
        this(value, -1L);
    }

    /**
     * Returns this when newValue equals the current value, and otherwise copies every other field.
     * The current value must be non-null, because equals is called on it.
     */
    public final ValueSnapshot withValue(Object newValue) {
        if (this.value.equals(newValue)) {
            return this;
        }
        long offset = this.offset;
        int flags = this.flags;
        return new ValueSnapshot(newValue, this.index, this.count, offset, flags);
    }

    /**
     * True only when an index was given; every constructor other than the five-argument one sets
     * it to -1.
     */
    public final boolean isPresent() {
        return this.index != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValueSnapshot)) {
            return false;
        }
        ValueSnapshot pulseOffset = (ValueSnapshot) obj;
        return this.value.equals(pulseOffset.value) && this.index == pulseOffset.index && this.count == pulseOffset.count && this.offset == pulseOffset.offset && this.flags == pulseOffset.flags;
    }

    @Override
    public final int hashCode() {
        // Only the low 32 bits of offset enter the hash, so offsets that differ only above bit 31
        // collide.
        return ((((((((this.value.hashCode() + 527) * 31) + this.index) * 31) + this.count) * 31) + ((int) this.offset)) * 31) + this.flags;
    }

    public ValueSnapshot(Object value, long offset) {
        this(value, -1, -1, offset, -1);
    }

    public ValueSnapshot(Object value, long offset, int flags) {
        this(value, -1, -1, offset, flags);
    }

    public ValueSnapshot(Object value, int index, int count, long offset, int flags) {
        this.value = value;
        this.index = index;
        this.count = count;
        this.offset = offset;
        this.flags = flags;
    }
}
