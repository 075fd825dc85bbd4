/*
 * Lookup contract with two operations: a collection search filtered by kind and a predicate, and
 * resolution of a single component by name at a lookup site.
 */
package unnamed;

import java.util.Collection;

import kotlin.jvm.functions.Function1;

public interface ProviderLookup {
    Collection findCollection(KindFilter kindFilter, Function1 function1);

    ResolvedClassifier findComponent(NameRef nameRef, LookupSite lookupSite);
}
