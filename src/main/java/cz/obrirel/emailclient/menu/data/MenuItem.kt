package cz.obrirel.emailclient.menu.data

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Contains menu item info
 */
data class MenuItem(
	val id: String,
	@DrawableRes val icon: Int,
	@StringRes val label: Int,
	val bundle: Bundle? = null
)
