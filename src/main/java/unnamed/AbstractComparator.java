/*
 * Base comparator whose reverse() wraps this instance in a ReversedComparator; the int constructor
 * ignores its argument.
 */
package unnamed;

import java.util.Comparator;

public abstract class AbstractComparator implements Comparator {
    public AbstractComparator reverse() {
        return new ReversedComparator(this);
    }

    public AbstractComparator() {
    }

    public AbstractComparator(int marker) {
    }
}
