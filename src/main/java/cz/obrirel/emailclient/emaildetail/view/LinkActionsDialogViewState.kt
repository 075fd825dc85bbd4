/*
 * Holds the dialog's URL and an observable collapsed flag that starts true and is switched by
 * collapse and expand.
 */
package cz.obrirel.emailclient.emaildetail.view

import androidx.databinding.ObservableBoolean


data class LinkActionsDialogViewState(
    val url: String,
    val collapsed: ObservableBoolean = ObservableBoolean(true)
) {
    fun collapse() {
        collapsed.set(true)
    }

    fun expand() {
        collapsed.set(false)
    }
}
