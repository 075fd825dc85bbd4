/*
 * Declares a NamespaceContext that can also be iterated and frozen into an o7a.
 */
package unnamed;

import javax.xml.namespace.NamespaceContext;

public interface FreezableNamespaceContext extends NamespaceContext, Iterable, MapIteratorMarker {
    o7a freeze();
}
