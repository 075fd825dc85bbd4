/*
 * Tints ImageViews with a color filter, given either a color int or a color resource.
 */
package cz.obrirel.emailclient.kexts

import android.graphics.PorterDuff
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

import cz.obrirel.emailclient.apitools.getColorCompat

fun ImageView.setTintColor(@ColorInt color: Int) {
	setColorFilter(color)
}

fun ImageView.setTintColorRes(@ColorRes colorRes: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP) {
	// A resource id of 0 clears any existing filter instead of tinting.
	if (colorRes != 0) {
		setColorFilter(resources.getColorCompat(colorRes), mode)
	} else {
		clearColorFilter()
	}
}
