/*
 * Source of elements that can iterate over them and derive a key from any one of them.
 */
package unnamed;

import java.util.Iterator;

public interface KeyedSource {
    Object keyOf(Object element);
    Iterator sourceIterator();

}
