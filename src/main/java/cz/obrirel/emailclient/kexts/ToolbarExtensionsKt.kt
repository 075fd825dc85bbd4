/*
 * Adds menu items to a toolbar and shows each one as a tinted icon that is always visible. Clicks
 * go to whatever listener the property holds at click time.
 */
package cz.obrirel.emailclient.kexts

import androidx.appcompat.widget.Toolbar

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.data.MenuItem

fun Toolbar.addCustomMenuItems(
    items: List<MenuItem>,
    listener: MenuItemClickListenerProperty
) {
    // When the toolbar has no menu, the safe calls skip the item and nothing is added.
    items.forEach { item ->
        menu?.add(item.label)
            ?.apply {
                setAttrTintedIcon(context, item.icon, R.attr.toolbarIconTint)
                setShowAsActionFlags(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS)
                setOnMenuItemClickListener {
                    listener.get().onMenuItemClicked(item)
                    // Returning true marks the click as handled, so no other handler receives it.
                    true
                }
            }
    }
}
