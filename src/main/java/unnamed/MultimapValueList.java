/*
 * A live List view of the values stored under one key of a multimap; every change goes to a
 * backing collection and keeps the owner's map in step. The constructor picks the mode: mode 0
 * uses a CountingMultimap and adjusts its totalSize, while mode 1 uses a PlainMultimap and keeps
 * no count. Each operation refreshes the backing collection and then mutates it. The key is put
 * into the map when the view goes from empty to non-empty, and removed when it empties. Sublists
 * route all refresh and map updates through the top-level view.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class MultimapValueList extends AbstractCollection implements List {
    /**
     * Not final because a refresh on an empty top-level view swaps in whatever collection the map
     * currently holds for the key.
     */
    public Collection delegate;
    /**
     * The ancestor's delegate as it was when this view was built, or null for a top-level view. A
     * later mismatch means the ancestor switched collections and this sublist is stale.
     */
    public final Collection ancestorDelegate;
    public final Object key;

    /**
     * Null for a top-level view. subList always passes the top-level view rather than an
     * intermediate sublist, so ancestry is one level deep.
     */
    public final AbstractCollection ancestor;

    /**
     * Both constructors set multimap and mapOwner to the same object; each method casts whichever
     * one it reads to the type matching its mode.
     */
    public final Serializable multimap;

    public final Serializable mapOwner;

    /**
     * 0 from the CountingMultimap constructor and 1 from the PlainMultimap one. Every switch
     * treats any value other than 0 as the plain case.
     */
    public final int mode;

    /**
     * Mode 1 constructor for PlainMultimap owners; otherwise it matches the mode 0 constructor
     * below.
     */
    public MultimapValueList(PlainMultimap plainMultimap, Object k, List list, MultimapValueList wrappedCollection) {
        this.mode = 1;
        this.mapOwner = plainMultimap;
        this.multimap = plainMultimap;
        this.key = k;
        this.delegate = list;
        this.ancestor = wrappedCollection;
        this.ancestorDelegate = wrappedCollection == null ? null : wrappedCollection.delegate;
    }

    @Override // java.util.List
    public final void add(int i, Object obj) {
        // Refresh first so the index applies to the collection now in the map. Emptiness is
        // sampled before inserting, so the first element registers the collection under the key.
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                // List.add(int, Object) returns nothing, so the count rises unconditionally. An
                // out-of-range index throws before the count or the map changes.
                boolean zIsEmpty = this.delegate.isEmpty();
                ((List) this.delegate).add(i, obj);
                ((CountingMultimap) this.multimap).totalSize++;
                if (zIsEmpty) {
                    putIntoMap();
                    break;
                }
                break;
            default:
                refreshIfEmptySet();
                boolean zIsEmpty2 = this.delegate.isEmpty();
                ((List) this.delegate).add(i, obj);
                if (zIsEmpty2) {
                    putDelegateIntoMap();
                    break;
                }
                break;
        }
    }

    @Override // java.util.List
    public final boolean addAll(int i, Collection collection) {
        switch (this.mode) {
            case 0:
                // An empty argument returns false before size() runs, so no refresh happens and
                // the map is untouched.
                if (collection.isEmpty()) {
                    return false;
                }
                // size() also refreshes. The count grows by the change actually observed: a view
                // of 3 that becomes 5 adds 2 to totalSize. A view that was empty is then put into
                // the map.
                int iSize = size();
                boolean zAddAll = ((List) this.delegate).addAll(i, collection);
                if (zAddAll) {
                    int iSize2 = this.delegate.size();
                    ((CountingMultimap) this.multimap).totalSize += iSize2 - iSize;
                    if (iSize == 0) {
                        putIntoMap();
                    }
                }
                return zAddAll;
            default:
                if (collection.isEmpty()) {
                    return false;
                }
                int iSize3 = size();
                boolean zAddAll2 = ((List) this.delegate).addAll(i, collection);
                if (zAddAll2) {
                    this.delegate.size();
                    if (iSize3 == 0) {
                        putDelegateIntoMap();
                    }
                }
                return zAddAll2;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final void clear() {
        switch (this.mode) {
            case 0:
                // size() refreshes before measuring, and the removed count is subtracted from the
                // total. The key is dropped only if the top-level collection is now empty, so
                // clearing a sublist of a longer list keeps the key.
                int iSize = size();
                if (iSize != 0) {
                    this.delegate.clear();
                    ((CountingMultimap) this.mapOwner).totalSize -= iSize;
                    removeDelegateIfEmpty();
                }
                break;
            default:
                if (size() != 0) {
                    this.delegate.clear();
                    removeFromMap();
                }
                break;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean contains(Object obj) {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                return this.delegate.contains(obj);
            default:
                refreshIfEmptySet();
                return this.delegate.contains(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean containsAll(Collection collection) {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                return this.delegate.containsAll(collection);
            default:
                refreshIfEmptySet();
                return this.delegate.containsAll(collection);
        }
    }

    public void putIntoMap() {
        // A sublist hands the call upward. Only the top-level view writes to the map, and it
        // stores its own delegate, never a sublist's partial view.
        MultimapValueList wrappedCollection = (MultimapValueList) this.ancestor;
        if (wrappedCollection != null) {
            wrappedCollection.putIntoMap();
        } else {
            ((CountingMultimap) this.mapOwner).map.put(this.key, this.delegate);
        }
    }

    public void refreshIfEmpty() {
        // For a sublist, this refreshes the top-level view first and throws
        // ConcurrentModificationException if that view's collection was replaced after the sublist
        // was built. An empty top-level view re-reads the map and adopts any collection found
        // there; if none is stored, it keeps its current empty one.
        MultimapValueList wrappedCollection = (MultimapValueList) this.ancestor;
        if (wrappedCollection != null) {
            wrappedCollection.refreshIfEmpty();
            if (wrappedCollection.delegate != this.ancestorDelegate) {
                throw new ConcurrentModificationException();
            }
            return;
        }
        if (this.delegate.isEmpty()) {
            Collection collectionK = (Collection) ((CountingMultimap) this.mapOwner).map.get(this.key);
            if (collectionK != null) {
                this.delegate = collectionK;
            }
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean equals(Object obj) {
        switch (this.mode) {
            case 0:
                // Identity short-cuts before refresh. Otherwise equality, like hashCode and
                // toString, is whatever the backing collection reports.
                if (obj == this) {
                    return true;
                }
                refreshIfEmpty();
                return this.delegate.equals(obj);
            default:
                if (obj == this) {
                    return true;
                }
                refreshIfEmptySet();
                return this.delegate.equals(obj);
        }
    }

    public void removeDelegateIfEmpty() {
        // Emptiness is judged on the top-level collection. Removing the last element of a sublist
        // therefore leaves the key in place unless the whole value list is empty.
        MultimapValueList wrappedCollection = (MultimapValueList) this.ancestor;
        if (wrappedCollection != null) {
            wrappedCollection.removeDelegateIfEmpty();
        } else if (this.delegate.isEmpty()) {
            ((CountingMultimap) this.mapOwner).map.remove(this.key);
        }
    }

    @Override // java.util.Collection
    public final int hashCode() {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                return this.delegate.hashCode();
            default:
                refreshIfEmptySet();
                return this.delegate.hashCode();
        }
    }

    @Override // java.util.List
    public final int indexOf(Object obj) {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                return ((List) this.delegate).indexOf(obj);
            default:
                refreshIfEmptySet();
                return ((List) this.delegate).indexOf(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                return new ValueIterator(this);
            default:
                refreshIfEmptySet();
                return new ValueIterator(this, (byte) 0);
        }
    }

    public void putDelegateIntoMap() {
        // Mode 1 counterpart of putIntoMap, writing to the PlainMultimap's map.
        MultimapValueList wrappedCollection = (MultimapValueList) this.ancestor;
        if (wrappedCollection != null) {
            wrappedCollection.putDelegateIntoMap();
        } else {
            ((PlainMultimap) this.mapOwner).map.put(this.key, this.delegate);
        }
    }

    @Override // java.util.List
    public final int lastIndexOf(Object obj) {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                return ((List) this.delegate).lastIndexOf(obj);
            default:
                refreshIfEmptySet();
                return ((List) this.delegate).lastIndexOf(obj);
        }
    }

    @Override // java.util.List
    public final ListIterator listIterator() {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                return new ValueListIterator(this);
            default:
                refreshIfEmptySet();
                return new PlainValueListIterator(this);
        }
    }

    public void refreshIfEmptySet() {
        // Mode 1 counterpart of refreshIfEmpty, with the same stale-sublist check.
        MultimapValueList wrappedCollection = (MultimapValueList) this.ancestor;
        if (wrappedCollection != null) {
            wrappedCollection.refreshIfEmptySet();
            if (wrappedCollection.delegate != this.ancestorDelegate) {
                throw new ConcurrentModificationException();
            }
            return;
        }
        if (this.delegate.isEmpty()) {
            PlainMultimap plainMultimap = (PlainMultimap) this.mapOwner;
            Object k = this.key;
            Collection collection = (Collection) plainMultimap.map.get(k);
            if (collection != null) {
                this.delegate = collection;
            }
        }
    }

    @Override // java.util.List
    public final ListIterator listIterator(int i) {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                return new ValueListIterator(this, i);
            default:
                refreshIfEmptySet();
                return new PlainValueListIterator(this, i);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean remove(Object obj) {
        // Only a successful removal lowers the count and may drop the key; removing an absent
        // element changes nothing.
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                boolean zRemove = this.delegate.remove(obj);
                if (zRemove) {
                    ((CountingMultimap) this.mapOwner).totalSize--;
                    removeDelegateIfEmpty();
                }
                return zRemove;
            default:
                refreshIfEmptySet();
                boolean zRemove2 = this.delegate.remove(obj);
                if (zRemove2) {
                    removeFromMap();
                }
                return zRemove2;
        }
    }

    @Override // java.util.List
    public final Object remove(int i) {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                // List.remove(int) throws on a bad index before any bookkeeping. Once it returns,
                // exactly one element is gone and the count drops by one.
                Object objRemove = ((List) this.delegate).remove(i);
                ((CountingMultimap) this.multimap).totalSize--;
                removeDelegateIfEmpty();
                return objRemove;
            default:
                refreshIfEmptySet();
                Object objRemove2 = ((List) this.delegate).remove(i);
                removeFromMap();
                return objRemove2;
        }
    }

    public void removeFromMap() {
        // Mode 1 counterpart of removeDelegateIfEmpty.
        MultimapValueList wrappedCollection = (MultimapValueList) this.ancestor;
        if (wrappedCollection != null) {
            wrappedCollection.removeFromMap();
        } else if (this.delegate.isEmpty()) {
            PlainMultimap plainMultimap = (PlainMultimap) this.mapOwner;
            Object k = this.key;
            plainMultimap.map.remove(k);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean removeAll(Collection collection) {
        switch (this.mode) {
            case 0:
                // An empty argument returns false at once. Otherwise the count changes by the
                // observed shrink: removing matches from a view of 5 that leaves 2 adds 2 − 5 = −3
                // to totalSize.
                if (collection.isEmpty()) {
                    return false;
                }
                int iSize = size();
                boolean zRemoveAll = this.delegate.removeAll(collection);
                if (zRemoveAll) {
                    int iSize2 = this.delegate.size();
                    ((CountingMultimap) this.mapOwner).totalSize += iSize2 - iSize;
                    removeDelegateIfEmpty();
                }
                return zRemoveAll;
            default:
                if (collection.isEmpty()) {
                    return false;
                }
                size();
                boolean zRemoveAll2 = this.delegate.removeAll(collection);
                if (zRemoveAll2) {
                    this.delegate.size();
                    removeFromMap();
                }
                return zRemoveAll2;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean retainAll(Collection collection) {
        switch (this.mode) {
            case 0:
                // getClass() makes a null argument throw before anything changes. There is no
                // empty-argument shortcut, because retaining nothing clears the view: a view of 4
                // retaining an empty collection lowers totalSize by 4 and drops the key.
                collection.getClass();
                int iSize = size();
                boolean zRetainAll = this.delegate.retainAll(collection);
                if (zRetainAll) {
                    int iSize2 = this.delegate.size();
                    ((CountingMultimap) this.mapOwner).totalSize += iSize2 - iSize;
                    removeDelegateIfEmpty();
                }
                return zRetainAll;
            default:
                collection.getClass();
                size();
                boolean zRetainAll2 = this.delegate.retainAll(collection);
                if (zRetainAll2) {
                    this.delegate.size();
                    removeFromMap();
                }
                return zRetainAll2;
        }
    }

    @Override // java.util.List
    public final Object set(int i, Object obj) {
        switch (this.mode) {
            case 0:
                // Replacing an element keeps the size, so neither the count nor the map changes.
                refreshIfEmpty();
                return ((List) this.delegate).set(i, obj);
            default:
                refreshIfEmptySet();
                return ((List) this.delegate).set(i, obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int size() {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                return this.delegate.size();
            default:
                refreshIfEmptySet();
                return this.delegate.size();
        }
    }

    @Override // java.util.List
    public final List subList(int i, int i2) {
        switch (this.mode) {
            case 0:
                // The child view gets the top-level view as ancestor and snapshots that view's
                // current delegate. A RandomAccess sublist gets the RandomAccessValueList variant
                // and any other gets this class, both with the same owner and key.
                refreshIfEmpty();
                CountingMultimap countingMultimap = (CountingMultimap) this.multimap;
                List listSubList = ((List) this.delegate).subList(i, i2);
                MultimapValueList wrappedCollection = (MultimapValueList) this.ancestor;
                if (wrappedCollection == null) {
                    wrappedCollection = this;
                }
                boolean z = listSubList instanceof RandomAccess;
                Object k = this.key;
                return z ? new RandomAccessValueList(countingMultimap, k, listSubList, wrappedCollection) : new MultimapValueList(countingMultimap, k, listSubList, wrappedCollection);
            default:
                refreshIfEmptySet();
                List listSubList2 = ((List) this.delegate).subList(i, i2);
                MultimapValueList wrappedCollection2 = (MultimapValueList) this.ancestor;
                if (wrappedCollection2 == null) {
                    wrappedCollection2 = this;
                }
                PlainMultimap plainMultimap = (PlainMultimap) this.multimap;
                boolean z2 = listSubList2 instanceof RandomAccess;
                Object k2 = this.key;
                return z2 ? new PlainRandomAccessValueList(plainMultimap, k2, listSubList2, wrappedCollection2) : new MultimapValueList(plainMultimap, k2, listSubList2, wrappedCollection2);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final String toString() {
        switch (this.mode) {
            case 0:
                refreshIfEmpty();
                return this.delegate.toString();
            default:
                refreshIfEmptySet();
                return this.delegate.toString();
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean addAll(Collection collection) {
        switch (this.mode) {
            case 0:
                if (collection.isEmpty()) {
                    return false;
                }
                int iSize = size();
                boolean zAddAll = this.delegate.addAll(collection);
                if (zAddAll) {
                    int iSize2 = this.delegate.size();
                    ((CountingMultimap) this.mapOwner).totalSize += iSize2 - iSize;
                    if (iSize == 0) {
                        putIntoMap();
                    }
                }
                return zAddAll;
            default:
                if (collection.isEmpty()) {
                    return false;
                }
                int iSize3 = size();
                boolean zAddAll2 = this.delegate.addAll(collection);
                if (zAddAll2) {
                    this.delegate.size();
                    if (iSize3 == 0) {
                        putDelegateIntoMap();
                    }
                }
                return zAddAll2;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean add(Object obj) {
        switch (this.mode) {
            case 0:
                // Only a true result from add is counted; a backing collection that rejects the
                // element leaves totalSize and the map untouched.
                refreshIfEmpty();
                boolean zIsEmpty = this.delegate.isEmpty();
                boolean zAdd = this.delegate.add(obj);
                if (zAdd) {
                    ((CountingMultimap) this.mapOwner).totalSize++;
                    if (zIsEmpty) {
                        putIntoMap();
                    }
                }
                return zAdd;
            default:
                refreshIfEmptySet();
                // Same empty-to-non-empty registration as mode 0, with no count to update.
                boolean zIsEmpty2 = this.delegate.isEmpty();
                boolean zAdd2 = this.delegate.add(obj);
                if (zAdd2) {
                    if (zIsEmpty2) {
                        putDelegateIntoMap();
                    }
                    return true;
                }
                return zAdd2;
        }
    }

    /**
     * Mode 0 constructor. ancestorDelegate captures the ancestor's current delegate for the stale
     * check in refreshIfEmpty.
     */
    public MultimapValueList(CountingMultimap countingMultimap, Object k, List list, MultimapValueList wrappedCollection) {
        this.mode = 0;
        this.mapOwner = countingMultimap;
        this.multimap = countingMultimap;
        this.key = k;
        this.delegate = list;
        this.ancestor = wrappedCollection;
        this.ancestorDelegate = wrappedCollection == null ? null : wrappedCollection.delegate;
    }
}
