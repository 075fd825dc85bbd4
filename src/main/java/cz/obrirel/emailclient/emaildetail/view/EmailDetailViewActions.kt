/*
 * Turns user actions from the email detail view into navigation, dialogs, downloads and link
 * handling. Most actions first check that the fragment's lifecycle is at least RESUMED and
 * silently do nothing otherwise, so taps that arrive while the fragment is not resumed open no
 * screen or dialog; back and downloadAttachment skip this check. Selection dialogs are obtained
 * from the fragment's scope on each call and get their callbacks before they are shown.
 */
package cz.obrirel.emailclient.emaildetail.view

import cz.obrirel.di.scope.obtain
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.attachment.downloader.AttachmentDownloader
import cz.obrirel.emailclient.core.jni.attachment.NAttachmentProvider
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.messageui.folderselection.FolderSelectionDialog
import cz.obrirel.emailclient.messageui.labelmessage.LabelSelectionDialog
import cz.obrirel.emailclient.permission.PermissionManager
import cz.obrirel.emailclient.uiflow.IUiFlowController
import kotlinx.coroutines.launch

class EmailDetailViewActions(
  private val fragment: Fragment,
  private val uiFlowController: IUiFlowController,
  private val attachmentDownloader: AttachmentDownloader,
  private val inboxManager: IInboxManager,
  private val permissionManager: PermissionManager,
  private val attachmentProvider: NAttachmentProvider,
  private val urlLongClickHandlerProperty: UrlLongClickHandlerProperty
) : IEmailDetailViewActions {

  override fun back() {
    uiFlowController.back()
  }

  override fun openAttachment(attachment: NAttachment, attachments: List<NAttachment>) {
    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
      // Passing the whole list with the tapped attachment's number lets the gallery open on that
      // item.
      uiFlowController.openGallery(attachments, attachmentNumber = attachment.number)
    }
  }

  /**
   * Does nothing when there is no active inbox; the inbox is read when the call is made, and the
   * download runs in the fragment's lifecycleScope.
   */
  override fun downloadAttachment(attachment: NAttachment) {
    (inboxManager.activeInboxState.value.inbox)?.let { inbox ->
      fragment.lifecycleScope.launch {
        // The fragment must still be attached to an AppCompatActivity when the coroutine runs,
        // because requireActivity throws otherwise.
        val hostActivity = fragment.requireActivity() as AppCompatActivity
        attachmentDownloader.downloadAttachment(
          hostActivity, inbox, attachment, permissionManager, attachmentProvider
        )
      }
    }
  }

  override fun forward(inbox: Inbox, message: NMessage?) {
    // A null message returns before the lifecycle check, so nothing happens at all.
    message ?: return
    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
      uiFlowController.forwardMessage(inbox, message)
    }
  }

  override fun reply(inbox: Inbox, message: NMessage?) {
    message ?: return
    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
      uiFlowController.replyMessage(inbox, message)
    }
  }

  override fun replyAll(inbox: Inbox, message: NMessage?) {
    message ?: return
    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
      // Same flow as reply, with the replyAll flag set.
      uiFlowController.replyMessage(inbox, message, replyAll = true)
    }
  }

  override fun selectFolder(selectedFolder: Int?, callback: (NLabel) -> Unit) {
    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
      // If the fragment has no scope, the obtained dialog is null and the ?. calls skip both
      // steps, so no dialog appears.
      with(fragment.getScope()?.obtain<FolderSelectionDialog>()) {
        // The callback is set before show so a selection made in the dialog reaches it.
        this?.selectionCallback = callback
        this?.show(selectedFolder)
      }
    }
  }

  override fun selectLabel(
    isRead: Boolean?,
    labelCallback: (NLabel) -> Unit,
    messageReadCallback: (Boolean) -> Unit
  ) {
    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
      // Both callbacks are registered before show; isRead is handed to the dialog as given, null
      // included.
      with(fragment.getScope()?.obtain<LabelSelectionDialog>()) {
        this?.setLabelSelectionCallback(labelCallback)
        this?.setMessageReadCallback(messageReadCallback)
        this?.show(isRead)
      }
    }
  }

  override fun handleUrlLongClick(url: String): Boolean {
    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
      // The handler is read from the property on every long click rather than being stored.
      return urlLongClickHandlerProperty.get().handleUrlLongClick(url)
    }

    // False tells the caller the long press was not handled while the fragment is not resumed.
    return false
  }
}
