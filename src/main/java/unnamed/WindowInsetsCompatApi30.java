/*
 * Answers type-based insets queries straight from the platform WindowInsets. Each method converts
 * the compat type mask with InsetsTypes.toPlatformMask, and insets results pass through
 * InsetsValue.fromPlatform. CONSUMED wraps the platform's consumed insets with a null first
 * argument.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsCompatApi30 extends WindowInsetsCompatApi29 {
    public static final CompatInsets CONSUMED;

    static {
        WindowInsets windowInsets = WindowInsets.CONSUMED;
        CONSUMED = CompatInsets.wrap(null, windowInsets);
    }

    public WindowInsetsCompatApi30(CompatInsets compatInsets, WindowInsets windowInsets) {
        super(compatInsets, windowInsets);
    }

    @Override
    public InsetsValue getInsets(int i) {
        return InsetsValue.fromPlatform(this.platformInsets.getInsets(InsetsTypes.toPlatformMask(i)));
    }

    @Override
    public InsetsValue getInsetsIgnoringVisibility(int i) {
        return InsetsValue.fromPlatform(this.platformInsets.getInsetsIgnoringVisibility(InsetsTypes.toPlatformMask(i)));
    }

    @Override
    public boolean isVisible(int i) {
        return this.platformInsets.isVisible(InsetsTypes.toPlatformMask(i));
    }
}
