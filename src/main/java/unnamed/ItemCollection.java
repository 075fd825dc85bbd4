/*
 * Abstract item collection backed by a raw list. Subclasses define add-if-absent, removal and
 * copying.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ItemCollection {
    public ArrayList items;

    public abstract boolean addIfAbsent(CollectionEntry itemId);

    public abstract ItemCollection copy();

    public abstract boolean removeItem(CollectionEntry itemId);
}
