package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map backed by y6a with lazily created entry, key and value views.
 */
public class ArrayMap extends y6a implements Map {
    public c20 entrySetView;
    public e20 keySetView;
    public g20 valuesView;

    public ArrayMap() {
        super(0);
    }

    /**
     * Returns the entry view, creating it on first use.
     */
    @Override
    public final Set entrySet() {
        c20 entrySet = this.entrySetView;
        if (entrySet == null) {
            entrySet = new c20(this, 0);
            this.entrySetView = entrySet;
        }
        return entrySet;
    }

    /**
     * Returns true if every element of the collection is a key of this map.
     */
    public final boolean containsAllKeys(Collection keys) {
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            if (!super.containsKey(keyIterator.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the key view, creating it on first use.
     */
    @Override
    public final Set keySet() {
        e20 keySet = this.keySetView;
        if (keySet == null) {
            keySet = new e20(this);
            this.keySetView = keySet;
        }
        return keySet;
    }

    /**
     * Removes every key contained in the collection; returns whether the map changed.
     */
    public final boolean removeAll(Collection collection) {
        int size = this.i;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            super.remove(it.next());
        }
        return size != this.i;
    }

    public final boolean retainAll(Collection collection) {
        int size = this.i;
        for (int index = size - 1; index >= 0; index--) {
            if (!collection.contains(this.f(index))) {
                this.h(index);
            }
        }
        return size != this.i;
    }

    /**
     * Copies all entries from another map.
     */
    @Override
    public final void putAll(Map map) {
        int size = this.i;
        b(map.size() + size);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Collection values() {
        g20 values = this.valuesView;
        if (values == null) {
            values = new g20(this);
            this.valuesView = values;
        }
        return values;
    }

    public ArrayMap(ArrayMap arrayMap) {
        super(0);
        g(arrayMap);
    }

    /**
     * Initializes the map with a specified capacity.
     */
    public ArrayMap(int i) {
        super(i);
    }
}
