/*
 * Maps a list to an m79: an empty list returns the shared m79.w, and a non-empty list throws
 * because of its first element. Loading the class sets DEFAULT_VALUE to 0 and calls
 * TextUtil.toMaxRadixString for 0 through 8, discarding the results.
 */
package unnamed;

import java.util.List;

public abstract class ImmutableLists {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        TextUtil.toMaxRadixString(0);
        TextUtil.toMaxRadixString(1);
        TextUtil.toMaxRadixString(2);
        TextUtil.toMaxRadixString(3);
        TextUtil.toMaxRadixString(4);
        TextUtil.toMaxRadixString(5);
        TextUtil.toMaxRadixString(6);
        TextUtil.toMaxRadixString(7);
        TextUtil.toMaxRadixString(8);
    }

    public static m79 toImmutableList(List list) {
        if (list.isEmpty()) {
            ReadOnlyListIterator empty = f85.e;
            return m79.w;
        }
        // Any element present is rejected with a ClassCastException
        if (list.size() > 0) {
            // If the first element is null, getClass throws NullPointerException before the
            // ClassCastException is reached.
            list.get(0).getClass();
            throw new ClassCastException();
        }
        ArrayListBuilder builder = f85.q();
        if (list.size() > 0) {
            list.get(0).getClass();
            throw new ClassCastException();
        }
        return builder.build();
    }
}
