/*
 * Extension setters that apply theme colors, heights, text resources and top inset padding to
 * views and toolbars, resolving theme attributes through the view's context.
 */
package cz.obrirel.emailclient.viewbinding

import android.view.View
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.kexts.getThemeColor
import cz.obrirel.kommons.utils.TintUtils

fun View.setBackgroundAttr(@AttrRes themeAttr: Int) {
	this.setBackgroundColor(this.context.getThemeColor(themeAttr))
}

fun View.setHeightInPx(@Px heightPx: Int) {
	this.layoutParams.height = heightPx
}

fun Toolbar.setNavigationIconTint(@ColorInt color: Int) {
	// With no navigation icon there is nothing to tint.
	this.navigationIcon?.let {
		this.navigationIcon = TintUtils.getTintedDrawableByColor(it, color, true)
	}
}

fun Toolbar.setNavigationIconTintAttr(@AttrRes attr: Int) {
	this.setNavigationIconTint(this.context.getThemeColor(attr))
}

fun TextView.setTextColorAttribute(@AttrRes themeAttr: Int) {
	this.setTextColor(this.context.getThemeColor(themeAttr))
}

fun TextView.setTextRes(@StringRes textResId: Int) {
	// A zero or negative id clears the text instead of looking up a resource.
	if(textResId > 0) {
		this.setText(textResId)
	} else {
		this.text = ""
	}
}

fun Toolbar.setTopInsetOffset(topOffset: Int) {
	var initialInsetHeight = paddingTop
	var initialToolbarHeight = layoutParams.height

	// The original padding and height are stored in view tags on the first call, and later calls
	// add the offset to those stored values, so repeated calls never accumulate. For example,
	// padding 0, height 56 and offset 24 give 24 and 80 every time.
	if (getTag(R.id.view_padding_top) == null) {
		setTag(R.id.view_padding_top, paddingTop)
		setTag(R.id.view_height, initialToolbarHeight)
	} else {
		initialInsetHeight = getTag(R.id.view_padding_top) as? Int ?: 0
		initialToolbarHeight = getTag(R.id.view_height) as? Int ?: 0
	}

	// A zero or negative offset leaves the toolbar unchanged and does not restore the stored
	// values.
	if (topOffset > 0) {
		setPadding(paddingLeft, (initialInsetHeight + topOffset), paddingRight, paddingBottom)
		layoutParams.height = initialToolbarHeight + topOffset
	}
}
