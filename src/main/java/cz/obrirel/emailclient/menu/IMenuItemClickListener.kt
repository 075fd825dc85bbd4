package cz.obrirel.emailclient.menu

import cz.obrirel.emailclient.menu.data.MenuItem

/**
 * MenuItemClickListenerProperty requires an instance of this as its default value.
 */
fun interface IMenuItemClickListener {

	/**
	 * Called when a menu item is clicked
	 */
	fun onMenuItemClicked(item: MenuItem)
}
