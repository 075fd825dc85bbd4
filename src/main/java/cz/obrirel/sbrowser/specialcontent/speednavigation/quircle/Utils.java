/*
 * Stacks a shadow drawable, loaded from resources with the application theme, as the upper layer
 * over a given background; a null background returns null.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.quircle;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import cz.obrirel.sbrowser.Application;

public class Utils {

    public static LayerDrawable addDropShadowToDrawable(Drawable bg, int shadowRes) {
        return bg == null ? null : new LayerDrawable(new Drawable[] {
                bg, Application.getAppContext().getResources().getDrawable(shadowRes,
                        Application.getAppContext().getTheme())
        });
    }
}
