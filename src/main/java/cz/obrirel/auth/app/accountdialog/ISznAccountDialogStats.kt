package cz.obrirel.auth.app.accountdialog

/**
 * Receives the clicks in the account dialogs for statistics.
 */
interface ISznAccountDialogStats {
    fun onUiEvent(event: SznDialogUiEvent)
}
