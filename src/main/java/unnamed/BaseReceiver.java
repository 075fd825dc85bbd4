/*
 * Abstract broadcast receiver base that only declares two integer constants, both zero.
 */
package unnamed;

import android.content.BroadcastReceiver;

public abstract class BaseReceiver extends BroadcastReceiver {
    public static final int INITIAL_STATE;
    public static final int STATUS_NONE = 0;

    static {
        INITIAL_STATE = 0;
    }
}
