package cz.obrirel.emailclient.menu

import cz.obrirel.emailclient.utils.property.DefaultableProperty

/**
 * Click listener property for menu items
 */
class MenuItemClickListenerProperty(defaultValue: IMenuItemClickListener) : DefaultableProperty<IMenuItemClickListener>(defaultValue)
