package cz.obrirel.emailclient.emaildetail.view

import unnamed.ls7

/**
 * Starts collapsed; collapse() and expand() only change that flag.
 */
data class LinkActionsDialogViewState(
    val url: String,
    val collapsed: ls7 = ls7(true)
) {
    fun collapse() {
        collapsed.a(true)
    }

    fun expand() {
        collapsed.a(false)
    }
}
