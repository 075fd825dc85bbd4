/*
 * Loads a drawable resource, tints it with the colour from a theme attribute, and sets it as the
 * item's icon; a missing drawable leaves the icon unchanged.
 */
package cz.obrirel.emailclient.kexts

import android.content.Context
import android.view.MenuItem
import cz.obrirel.kommons.utils.TintUtils
import androidx.appcompat.content.res.AppCompatResources

fun MenuItem.setAttrTintedIcon(context: Context, icon: Int, themeAttr: Int) {
    val drawable = AppCompatResources.getDrawable(context, icon) ?: return
    val tinted = TintUtils.getTintedDrawableByColor(
        drawable,
        context.getThemeColor(themeAttr),
        true
    )
    this.icon = tinted
}
