/*
 * Presents a frozen map's entries as a read-only set. Membership is checked by looking the key up
 * in the map. Iteration and copying to an array both go through one entry list view, built lazily
 * and stored in the inherited listCache.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends FrozenSet {

    public final transient FrozenMap map;
    public final transient Object[] keyValues;
    public final transient int entryCount;

    public ImmutableEntrySet(FrozenMap map, Object[] keyValues, int entryCount) {
        super(0);
        this.map = map;
        this.keyValues = keyValues;
        this.entryCount = entryCount;
    }

    @Override  // unnamed.FrozenSet
    public final boolean contains(Object object) {
        if(object instanceof Map.Entry) {
            Object key = ((Map.Entry)object).getKey();
            Object value = ((Map.Entry)object).getValue();
            // An entry counts only if its value is non-null and equals the map's value for its
            // key, so an entry with a null value is never contained.
            if(value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override  // unnamed.FrozenSet
    public final int copyInto(Object[] array) {
        FrozenList list = this.listCache;
        // The view is built at most once and then shared by copyInto and iterator.
        if(list == null) {
            list = new EntryListView(this);
            this.listCache = list;
        }
        return list.copyInto(array);
    }

    @Override  // unnamed.FrozenSet
    public final Iterator iterator() {
        FrozenList list = this.listCache;
        if(list == null) {
            list = new EntryListView(this);
            this.listCache = list;
        }
        return list.listIterator(0);
    }

    @Override
    public final int size() {
        // The size comes from the count given at construction, not from the length of keyValues.
        return this.entryCount;
    }
}
