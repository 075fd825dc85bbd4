/*
 * Serialized form of an immutable list; on deserialization, readResolve swaps it for the list
 * shape that fits its size.
 */
package unnamed;

import java.io.Serializable;

public final class SerializedImmutableList implements Serializable {
    public final Object[] elements;

    public SerializedImmutableList(Object[] elements) {
        this.elements = elements;
    }

    public Object readResolve() {
        Object[] elements = this.elements;
        int length = elements.length;
        if (length == 0) {
            return EmptyImmutableList.INSTANCE;
        }
        if (length != 1) {
            // With two or more elements the array is cloned, so the new list does not share it
            // with this holder.
            return ImmutableLists.asImmutableList(elements.length, (Object[]) elements.clone());
        }
        Object singleElement = elements[0];
        return new SingletonImmutableList(singleElement);
    }
}
