/*
 * Builds an immutable list: elements collect through the inherited append, then build passes the
 * backing array and its count to ImmutableCollections.create.
 */
package unnamed;

public final class ArrayListBuilder extends CollectionBuilder {

    @Override
    public final CollectionBuilder add(Object element) {
        append(element);
        return this;
    }

    public final ImmutableList build(){
        // Sets the inherited built flag before the array is handed on; the array goes out as is,
        // with only count marking its used part.
        built = true;
        Object[] elementData = this.elements;
        int count = this.length;
        ImmutableList result = ImmutableCollections.create(count, elementData);
        return result;
    }
    public ArrayListBuilder(int capacity) {
        super(capacity);
    }
}
