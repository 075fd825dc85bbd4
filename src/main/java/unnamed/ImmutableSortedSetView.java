/*
 * Immutable sorted set backed by an ImmutableList kept in comparator order, so lookups are binary
 * searches rather than scans. contains searches directly, while lower, floor, ceiling and higher
 * go through upperBoundIndex and lowerBoundIndex, which turn a search result into an index into
 * backingList. containsAll and equals walk both sequences in step when the other collection shares
 * the comparator, and fall back to per-element checks when it does not. Ranges become new views
 * over subList.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public final class ImmutableSortedSetView extends ImmutableSortedSet {
    /**
     * Must stay sorted by comparator; the binary searches and the lockstep walks below depend on
     * that order.
     */
    public final transient ImmutableList backingList;

    public static final ImmutableSortedSetView EMPTY = new ImmutableSortedSetView(EmptyImmutableList.EMPTY, NaturalOrdering.INSTANCE);

    public ImmutableSortedSetView(final ImmutableList backingList, final Comparator comparator) {
        super(comparator);
        this.backingList = backingList;
    }

    @Override
    public final int size() {
        return this.backingList.size();
    }

    @Override
    public final boolean contains(final Object target) {
        // A null target is never contained, and a ClassCastException from the comparator means the
        // object cannot be compared with the elements, so both give false.
        if (target != null) {
            try {
                return Collections.binarySearch(backingList, target, comparator) >= 0;
            } catch (ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final boolean containsAll(final Collection targets) {
        Collection target = targets;
        // For a Multiset only distinct elements matter, so its element set is checked.
        if (targets instanceof Multiset) {
            target = ((Multiset) targets).elementSet();
        }
        // The merge walk needs the other collection in the same order; otherwise, or for zero or
        // one element, the generic per-element check runs.
        if (!SetUtil.hasSameComparator(this.comparator, target) || target.size() <= 1) {
            return super.containsAll(target);
        }

        UnmodifiableListIterator thisIterator = this.backingList.listIterator(0);
        Iterator thatIterator = target.iterator();
        // An empty set cannot hold the two or more elements still to check.
        if (!thisIterator.hasNext()) {
            return false;
        }

        Object that = thatIterator.next();
        Object e = thisIterator.next();
        try {
            int cmp;
            while (true) {
                // Advance this set while its element is smaller, advance the other on a match, and
                // fail once this element is larger, since the missing one cannot appear later.
                // Example: [1,3,5] against [3,5] skips 1, matches 3, moves to 5, matches 5 and
                // returns true.
                cmp = this.comparator.compare(e, that);
                if (cmp < 0) {
                    if (thisIterator.hasNext() != false) {
                        e = thisIterator.next();
                        continue;
                    } else {
                        return false;
                    }
                } else if (cmp == 0) {
                    if (thatIterator.hasNext() != false) {
                        that = thatIterator.next();
                        continue;
                    } else {
                        return true;
                    }
                }
                break;
            }
            return false;
        } catch (NullPointerException ex) {
            return false;
        } catch (ClassCastException ex) {
            return false;
        }
    }

    @Override
    public final Object first() {
        if (this.isEmpty()) {
            throw new NoSuchElementException();
        }
        return this.backingList.get(0);
    }

    @Override
    public final Object last() {
        if (this.isEmpty()) {
            throw new NoSuchElementException();
        }
        ImmutableList localList = this.backingList;
        return localList.get(localList.size() - 1);
    }

    @Override
    public final Object lower(final Object target) {
        // A match at i yields i here, so minus one is the element strictly below; -1 means none.
        // For [10,20,30], lower(20) gives index 0, i.e. 10.
        int result = this.upperBoundIndex(target, false) - 1;
        if (result == -1) {
            return null;
        }
        return this.backingList.get(result);
    }

    @Override
    public final Object floor(final Object target) {
        // A match at i yields i+1, so the element itself is returned; floor(25) on [10,20,30] gets
        // insertion point 2, minus one, so 20.
        int result = this.upperBoundIndex(target, true) - 1;
        if (result == -1) {
            return null;
        }
        return this.backingList.get(result);
    }

    @Override
    public final Object ceiling(final Object target) {
        // An index equal to size means no element is at or above target; ceiling(25) on [10,20,30]
        // yields 2, i.e. 30.
        int result = this.lowerBoundIndex(target, true);
        ImmutableList localList = this.backingList;
        if (result == localList.size()) {
            return null;
        }
        return localList.get(result);
    }

    @Override
    public final Object higher(final Object target) {
        // A match at i moves to i+1, so higher(30) on [10,20,30] yields 3, the size, and returns
        // null.
        int result = this.lowerBoundIndex(target, false);
        ImmutableList localList = this.backingList;
        if (result == localList.size()) {
            return null;
        }
        return localList.get(result);
    }

    @Override
    public final UnmodifiableIterator i() {
        return this.backingList.listIterator(0);
    }

    @Override
    public final Iterator iterator() {
        return this.backingList.listIterator(0);
    }

    @Override
    public final Iterator descendingIterator() {
        return this.backingList.reverse().listIterator(0);
    }

    @Override
    public final boolean equals(final Object target) {
        if (target == this) {
            return true;
        }
        if (!(target instanceof Set)) {
            return false;
        }
        Set set = (Set) target;
        ImmutableList thisList = this.backingList;
        if (thisList.size() != set.size()) {
            return false;
        }
        if (this.isEmpty()) {
            return true;
        }
        Comparator comparator = this.comparator;
        // With a different ordering the positions do not line up, so membership is checked
        // instead.
        if (!SetUtil.hasSameComparator(comparator, set)) {
            return containsAll(set);
        }
        Iterator otherIterator = set.iterator();
        try {
            UnmodifiableListIterator listIterator = thisList.listIterator(0);
            while (listIterator.hasNext()) {
                Object currentElement = listIterator.next();
                Object otherElement = otherIterator.next();
                // Same comparator and same size mean equal sets list elements in the same order,
                // so one positional pass decides, using comparator equality rather than equals.
                if ((otherElement == null) || (comparator.compare(currentElement, otherElement) != 0)) {
                    return false;
                }
            }
            return true;
        } catch (ClassCastException | NoSuchElementException e) {
            return false;
        }
    }

    @Override
    public final ImmutableList q() {
        return this.backingList;
    }

    @Override
    public final Object[] internalArray() {
        return this.backingList.internalArray();
    }

    @Override
    public final int h() {
        return this.backingList.h();
    }

    @Override
    public final int e() {
        return this.backingList.e();
    }

    @Override
    public final int d(final Object[] dest) {
        ImmutableList localList = this.backingList;
        return localList.d(dest);
    }

    public final ImmutableSortedSetView subsetRange(final int lowerIndex, final int upperIndex) {
        ImmutableList localList = this.backingList;
        if (lowerIndex == 0 && upperIndex == localList.size()) {
            return this;
        }
        Comparator comparator = this.comparator;
        if (lowerIndex < upperIndex) {
            return new ImmutableSortedSetView(localList.subList(lowerIndex, upperIndex), comparator);
        }
        // An empty or inverted range gives the empty set for this comparator.
        return ImmutableSortedSet.emptySet(comparator);
    }

    /**
     * Returns how many elements lie below searchFor, plus one for a match when inclusive;
     * binarySearch gives -(insertion point)-1 when absent, which ~index turns back into that
     * count. Calling getClass first throws NullPointerException for a null key.
     */
    public final int upperBoundIndex(final Object searchFor, final boolean inclusive) {
        int offset = 1;
        searchFor.getClass();
        int index = Collections.binarySearch(backingList, (Object) searchFor, this.comparator);
        if (index >= 0) {
            if (!inclusive) {
                offset = 0;
            }
            return (index + offset);
        } else {
            return (~index);
        }
    }

    /**
     * Returns the first index whose element is at or above searchFor, or strictly above when not
     * inclusive; a match at i gives i or i+1.
     */
    public final int lowerBoundIndex(final Object searchFor, final boolean inclusive) {
        searchFor.getClass();
        int index = Collections.binarySearch(this.backingList, (Object) searchFor, this.comparator);
        if (index >= 0) {
            return inclusive ? index : index + 1;
        } else {
            return ~index;
        }
    }
}
