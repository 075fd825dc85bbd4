/*
 * Marker interface that extends the raw List type without adding members.
 */
package unnamed;

import java.util.List;

public interface ItemList extends List {
}
