/*
 * Holds one int flag that is nonzero only on SDK 31 and newer, so OR-ing it into other flags
 * changes nothing on older versions.
 */
package unnamed;

import android.os.Build;

public abstract class AutofillFlags {

    public static final int AUTOFILL_FLAG = Build.VERSION.SDK_INT >= 31 ? 33554432 : 0;
}
