/*
 * Marks the wrapped values collection as RandomAccess; it adds no behavior and passes its
 * constructor arguments to WrappedValues.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessList extends WrappedValues implements RandomAccess {
    public RandomAccessList(MultimapStore multimapStore, Object obj, List list, WrappedValues wrappedValues) {
        super(multimapStore, obj, list, wrappedValues);
    }
}
