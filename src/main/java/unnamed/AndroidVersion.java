package unnamed;

import android.os.Build;

/**
 * Utility class for Android version checks.
 */
public abstract class AndroidVersion {
    /**
     * Evaluated once at class load, then read as a constant.
     */
    public static final boolean isAtLeastApi34 = Build.VERSION.SDK_INT >= 34;
}
