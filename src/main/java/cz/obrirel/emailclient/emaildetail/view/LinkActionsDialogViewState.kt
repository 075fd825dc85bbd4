package cz.obrirel.emailclient.emaildetail.view

import androidx.databinding.ObservableBoolean

import unnamed.ObservableBoolean

/**
 * Starts collapsed; collapse() and expand() only change that flag.
 */
data class LinkActionsDialogViewState(
    val url: String,
    val collapsed: ObservableBoolean = ObservableBoolean(true)
) {
    fun collapse() {
        collapsed.a(true)
    }

    fun expand() {
        collapsed.a(false)
    }
}
