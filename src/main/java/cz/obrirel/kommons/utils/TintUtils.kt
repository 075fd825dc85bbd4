/*
 * Tints drawables with a color filter in SRC_ATOP mode, so the color covers only the drawable's
 * visible pixels while its alpha is kept. The resource-ID overloads resolve the color or drawable
 * first and then apply the same filter step. When copy is true, mutate() gives the drawable its
 * own state before it is filtered.
 */
package cz.obrirel.kommons.utils

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

object TintUtils {

    @JvmOverloads
    fun getTintedDrawable (context: Context, @DrawableRes iconRes: Int, @ColorRes colorRes: Int, copy: Boolean = false): Drawable {
        return getTintedDrawableByColor(context, iconRes, context.resources.getColor(colorRes), copy)
    }

    fun getTintedDrawable (context: Context, drawable: Drawable, @ColorRes colorRes: Int, copy: Boolean): Drawable {
        val color = context.resources.getColor(colorRes)
        val drawable = if (copy) {
            // Without mutate, the filter can also show on other drawables loaded from the same
            // resource, because they share state.
            drawable.mutate()
        } else {
            drawable
        }

        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

        return drawable
    }

    fun getTintedDrawableByColor (context: Context, @DrawableRes iconRes: Int, @ColorInt colorValue: Int, copy: Boolean): Drawable {
        val drawable = if (copy) {
            context.getDrawable(iconRes)!!.mutate()
        } else {
            context.getDrawable(iconRes)
        }!!
        drawable.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP)

        return drawable
    }

    fun getTintedDrawableByColor (drawable: Drawable, @ColorInt color: Int, copy: Boolean): Drawable {
        val drawable = if (copy) {
            drawable.mutate()
        } else {
            drawable
        }
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

        return drawable
    }

}
