/*
 * Wraps an IdentityHashMap with equality by content. Two wrappers are equal when they hold the
 * same key objects, by reference, with equal values. The hash sums per-entry hashes, so entry
 * order does not matter.
 */
package unnamed;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

public final class IdentityMapWrapper {
    public static final IdentityMapWrapper EMPTY;

    public final IdentityHashMap map;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || IdentityMapWrapper.class != o.getClass()) return false;

        IdentityHashMap otherMap = ((IdentityMapWrapper) o).map;
        IdentityHashMap thisMap = this.map;

        // Equal sizes plus every key here present in the other means the two key sets are
        // identical.
        if (thisMap.size() != otherMap.size()) return false;
        for (Object entryObj : thisMap.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            if (!otherMap.containsKey(entry.getKey())) return false;
            // containsKey comes first because get also returns null for a key mapped to null.
            if (!ObjectUtil.equal(entry.getValue(), otherMap.get(entry.getKey()))) return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = 0;
        for (Object entryObj : map.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            // Uses the keys' own hashCode although the map matches keys by reference; wrappers
            // that are equal always produce equal sums.
            hash += Arrays.hashCode(new Object[]{entry.getKey(), entry.getValue()});
        }
        return hash;
    }

    @Override
    public final String toString() {
        return map.toString();
    }

    static {
        IdentityHashMap map = new IdentityHashMap();
        // Shared empty instance; the constructor keeps the given map, so EMPTY stays empty only
        // while that map is left unchanged.
        EMPTY = new IdentityMapWrapper(map);
    }

    public IdentityMapWrapper(IdentityHashMap identityHashMap) {
        this.map = identityHashMap;
    }
}
