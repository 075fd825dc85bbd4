/*
 * Callbacks from the duplicate-inbox help view: going back or opening account settings.
 */
package cz.obrirel.emailclient.faq.view

import cz.obrirel.kommons.mvvm.IViewActions

interface IDuplicateInboxHelpViewActions : IViewActions {
    fun onBack()
    fun showAccountsSettings()
}
