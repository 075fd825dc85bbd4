package cz.obrirel.emailclient.menu.data

import androidx.annotation.StringRes

/**
 * A label of 0 (the default) or below means no header is shown.
 */
data class MenuSectionModel(

	val items: Collection<MenuItem>,

	@StringRes val label: Int = 0
) {
	/**
	 * If the section should be rendered with header
	 */
	val hasLabel get() = label > 0
}
