/*
 * Specializes DefaultableProperty for account action listeners, passing the given listener through
 * as its default value.
 */
package cz.obrirel.emailclient.account

import cz.obrirel.emailclient.utils.property.DefaultableProperty

class AccountActionListenerProperty(defaultValue: IAccountActionListener) :
    DefaultableProperty<IAccountActionListener>(defaultValue)
