/*
 * Actions the link dialog's layout triggers, implemented by LinkActionsDialog.
 */
package cz.obrirel.emailclient.emaildetail.view

interface LinkActionsDialogViewActions {

    fun openLink()

    fun copyLink()

}
