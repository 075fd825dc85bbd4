/*
 * Holds three shared sentinel objects, two static helpers and a set of abstract primitives for
 * holders of state, waiters and listeners. A concrete subclass supplies the compare-and-set, read
 * and write operations, so callers update those holders through this one interface.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;

public abstract class ConcurrentStateHelper {
    /**
     * Three separate instances; each is its own object even though all are built with the same
     * number.
     */
    public static final Sentinel NULL = new Sentinel("NULL", 7);
    public static final Sentinel UNINITIALIZED = new Sentinel("UNINITIALIZED", 7);
    public static final Sentinel DONE = new Sentinel("DONE", 7);

    public static void checkProvidesNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    /**
     * Returns a single-colour list for a ColorDrawable and the drawable's own list for a
     * ColorStateListDrawable. Any other drawable gives null, and so does a null argument, because
     * instanceof is false for null.
     */
    public static ColorStateList toColorStateList(Drawable drawable) {
        if (drawable instanceof ColorDrawable colorDrawable) {
            return ColorStateList.valueOf(colorDrawable.getColor());
        }
        if (drawable instanceof ColorStateListDrawable stateListDrawable) {
            return stateListDrawable.getColorStateList();
        }
        return null;
    }

    /**
     * Subclass contract: replace the holder's value only if it currently matches expected, and
     * report whether the swap happened. The listener and waiter variants follow the same rule.
     */
    public abstract boolean compareAndSetValue(StateHolder stateHolder, Object expected, Object update);

    public abstract boolean compareAndSetListeners(WaiterHolder waiterHolder, ListenerNode expected, ListenerNode update);

    public abstract boolean compareAndSetWaiters(StateHolder stateHolder, WaiterNode expected, WaiterNode update);

    public abstract void writeNext(WaiterNode waiterNode, WaiterNode next);

    public abstract void writeThread(WaiterNode waiterNode, Thread thread);

    public abstract ListenerNode readListeners(WaiterHolder waiterHolder);

    public abstract WaiterNode readWaiters(WaiterHolder waiterHolder);
}
