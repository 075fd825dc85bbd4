/*
 * Adds display-cutout support to window insets backed by a platform WindowInsets. Consuming the
 * cutout wraps the platform's result in new compat insets. Reading the cutout wraps the platform
 * DisplayCutout, or returns null when the platform reports none.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public abstract class DisplayCutoutWindowInsets extends WindowInsetsImpl {
    public DisplayCutoutWindowInsets(CompatInsets compatInsets, WindowInsets windowInsets) {
        super(compatInsets, windowInsets);
    }

    @Override
    public CompatInsets consumeDisplayCutout() {
        return CompatInsets.create((Object) null, this.platformInsets.consumeDisplayCutout());
    }

    @Override
    public CutoutInfo getDisplayCutout() {
        DisplayCutout displayCutout = this.platformInsets.getDisplayCutout();
        if (displayCutout == null) {
            return null;
        }
        return new CutoutInfo(displayCutout);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayCutoutWindowInsets)) {
            return false;
        }
        DisplayCutoutWindowInsets displayCutoutWindowInsets = (DisplayCutoutWindowInsets) obj;
        // Equality requires equal platform insets and matching cached cutouts. The null-to-null
        // comparison is always true, so it never decides the result.
        if (!Objects.equals(this.platformInsets, displayCutoutWindowInsets.platformInsets) || !Objects.equals((Object) null, (Object) null) || !InsetsHelper.equalCutouts(this.cachedCutout, displayCutoutWindowInsets.cachedCutout)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The hash uses only the platform insets, which agrees with equals because equal objects
        // have equal platform insets.
        return this.platformInsets.hashCode();
    }
}
