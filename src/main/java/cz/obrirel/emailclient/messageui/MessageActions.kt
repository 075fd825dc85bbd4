/*
 * Presents message-related UI for a host fragment. Delete and spam changes get Material
 * confirmation dialogs that run the given callback only from the positive button. Opening a
 * message is passed to the flow controller. Folder and label pickers are obtained from the
 * fragment's scope, and their callbacks are wired before they are shown. Dialogs take their
 * context from `requireContext()`, so the fragment must be attached when these methods are called.
 */
package cz.obrirel.emailclient.messageui

import androidx.fragment.app.Fragment

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.messageui.folderselection.FolderSelectionDialog
import cz.obrirel.emailclient.messageui.labelmessage.LabelSelectionDialog
import cz.obrirel.emailclient.uiflow.IUiFlowController

import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class MessageActions(
    private val homeFragment: Fragment,
    private val flowController: IUiFlowController
) : IMessageActions {

    override fun confirmDelete(messageCount: Int, onConfirmed: () -> Unit) {
        // The plural text is used only when `messageCount` is above 1, so counts of 0 or 1 get the
        // singular wording.
        val dialogMsg = when {
            messageCount > 1 -> R.string.emailclient_permanently_delete_messages_dialog_message
            else -> R.string.emailclient_permanently_delete_message_dialog_message
        }
        MaterialAlertDialogBuilder(homeFragment.requireContext()).apply {
            setMessage(dialogMsg)
            // The cancel button has an empty handler, so `onConfirmed` runs only from the delete
            // button.
            setPositiveButton(R.string.emailclient_permanently_delete) { _, _ -> onConfirmed() }
                .setNegativeButton(R.string.emailclient_txt_cancel) { _, _ -> }
                .show()
        }
    }

    override fun confirmSpamChange(
        inbox: Inbox,
        isSpam: Boolean,
        onConfirmed: () -> Unit
    ) {
        // The title, message and positive-button texts each switch on `isSpam`, so one dialog
        // serves both reporting spam and undoing it.
        MaterialAlertDialogBuilder(homeFragment.requireContext()).apply {
            // dialog title
            setTitle(
                when {
                    isSpam -> R.string.emailclient_spam_report_title
                    else -> R.string.emailclient_nospam_report_title
                }
            )
            setMessage(
                when {
                    isSpam -> R.string.emailclient_spam_report_message
                    else -> R.string.emailclient_nospam_report_message
                }
            )
            setPositiveButton(
                when {
                    isSpam -> R.string.emailclient_spam_report_button
                    else -> R.string.emailclient_nospam_report_button
                }
            ) { _, _ -> onConfirmed() }
                .setNegativeButton(
                    R.string.emailclient_txt_cancel
                ) { _, _ -> }
                .show()
        }
    }

    override fun open(inbox: Inbox, message: NMessage) {
        flowController.openEmailDetail(inbox, message)
    }

    /**
     * If `getScope()` returns null or `obtain` yields null, nothing is shown and `callback` never
     * runs. The callback is assigned before `show` so that it is in place before any row can be
     * clicked.
     */
    override fun selectFolder(selectedFolder: Int?, callback: (NLabel) -> Unit) {
        (homeFragment.getScope()
            ?.obtain(FolderSelectionDialog::class.java, "") as FolderSelectionDialog?)
            ?.apply {
                selectionCallback = callback
                show(selectedFolder)
            }
    }

    override fun selectLabel(
        isRead: Boolean?,
        labelCallback: ((NLabel) -> Unit)?,
        messageReadCallback: ((Boolean) -> Unit)?
    ) {
        (homeFragment.getScope()
            ?.obtain(LabelSelectionDialog::class.java, "") as LabelSelectionDialog?)
            ?.apply {
                // Either callback may be null and is passed through as is. Both are set before
                // `show(isRead)` opens the dialog.
                setLabelSelectionCallback(labelCallback)
                setMessageReadCallback(messageReadCallback)
                show(isRead)
            }
    }
}
