/*
 * A serializable ordering that delegates comparison, equality, hashing and its string form to a
 * wrapped ComparatorDelegate. Two wrappers are equal when their delegates are equal, and the hash
 * is the delegate's hash. As a result, wrappers around equal delegates behave the same in
 * hash-based collections.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableComparatorWrapper extends OrderingBase implements Serializable {
    public final ComparatorDelegate comparator;

    public SerializableComparatorWrapper(ComparatorDelegate comparator) {
        super(0);
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return this.comparator.compare(obj, obj2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SerializableComparatorWrapper) {
            return this.comparator.equals(((SerializableComparatorWrapper) obj).comparator);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.comparator.hashCode();
    }

    @Override
    public final String toString() {
        return this.comparator.toString();
    }
}
