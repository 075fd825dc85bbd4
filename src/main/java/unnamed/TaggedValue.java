/*
 * Immutable holder that pairs any object with an int tag.
 */
package unnamed;

public final class TaggedValue {
    public final Object value;
    public final int tag;

    public TaggedValue(Object value, int tag) {
        this.value = value;
        this.tag = tag;
    }
}
