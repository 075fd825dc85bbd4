package cz.obrirel.auth.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class TintUtils {

    /**
     * Creates tinted drawable of resource
     *
     * @param context  current context
     * @param drawable drawable resource to be tinted
     * @param tintRes  color resource used for tinting
     * @return tinted drawable object
     */
    public static Drawable getTintedDrawable(Context context, int drawable, int tintRes) {
        return getTintedDrawable(context, drawable, tintRes, false);
    }

    /**
     * Creates tinted drawable of resource
     *
     * @param context  current context
     * @param drawable drawable resource to be tinted
     * @param tintRes  color resource used for tinting
     * @param mutate   Create a unique {@link android.graphics.drawable.Drawable.ConstantState}, so tinting can be done on duplicate drawables
     * @return tinted drawable object
     */
    public static Drawable getTintedDrawable(Context context, int drawable, int tintRes, boolean mutate) {
        // tintRes is a color resource id, resolved here to an ARGB int before tinting.
        int color = context.getResources().getColor(tintRes);

        return getTintedDrawableByColor(context, drawable, color, mutate);
    }

    /**
     * Creates tinted drawable of resource
     *
     * @param context  current context
     * @param drawable drawable resource to be tinted
     * @param color    color used for tinting
     * @param mutate   Create a unique {@link android.graphics.drawable.Drawable.ConstantState}, so tinting can be done on duplicate drawables
     * @return tinted drawable object
     */
    public static Drawable getTintedDrawableByColor(Context context, int drawable, int color, boolean mutate) {
        Drawable drawableResource = context.getDrawable(drawable);

        if (mutate) {
            // Without mutate, the filter lands on the shared constant state, so other drawables
            // loaded from the same resource are tinted as well.
            drawableResource = drawableResource.mutate();
        }

        // SRC_ATOP paints the color over the drawable's opaque pixels and leaves its transparent
        // areas transparent.
        drawableResource.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return drawableResource;
    }
}
