/*
 * Shows an alert dialog that offers to open or copy one URL, inflated with the app theme and bound
 * to a view state that holds that URL. The layout calls back into openLink or copyLink. Each
 * passes the URL to the matching callback supplied by the caller, then closes the dialog.
 */
package cz.obrirel.emailclient.emaildetail.view

import androidx.appcompat.app.AlertDialog

import android.app.Dialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.databinding.DialogLinkActionsBinding
import cz.obrirel.emailclient.theme.IThemeManager

class LinkActionsDialog(
    url: String,
    private val context: Context,
    private val themeManager: IThemeManager,
    private val openLinkCallback: (url: String) -> Unit,
    private val copyLinkCallback: (url: String) -> Unit,
) : LinkActionsDialogViewActions {

    private var viewBinding: DialogLinkActionsBinding? = null
    /**
     * Created once per instance, so every call to show binds the same URL and the same collapsed
     * flag.
     */
    private var viewState = LinkActionsDialogViewState(
        url
    )

    private var dialog: Dialog? = null

    /**
     * Wraps the context in the theme resource that themeManager returns for it, and is used for
     * both the builder and the inflater.
     */
    private fun Context.getThemedContext() = ContextThemeWrapper(this, themeManager.getTheme(this).themeRes)

    private fun Context.getThemedInflater() = LayoutInflater.from(getThemedContext())

    fun show() {
        val dialogBuilder = AlertDialog.Builder(context.getThemedContext(), R.style.EmailDialogBase)
        // The layout receives the URL and this instance as its action target before the view is
        // attached to the builder.
        val binding = DialogLinkActionsBinding.inflate(context.getThemedInflater()).apply {
            state = viewState
            viewActions = this@LinkActionsDialog
        }

        dialogBuilder.setView(binding.root)
        viewBinding = binding
        dialog = dialogBuilder.show()
    }

    fun dismiss() {
        // Does nothing if show has not been called yet, because dialog is still null.
        dialog?.dismiss()
    }

    override fun openLink() {
        openLinkCallback.invoke(viewState.url)
        dismiss()
    }

    override fun copyLink() {
        copyLinkCallback.invoke(viewState.url)
        dismiss()
    }

}
