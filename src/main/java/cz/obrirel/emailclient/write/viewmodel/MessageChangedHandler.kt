/*
 * Scans a message notification for changes to the message being composed, matched by local id, and
 * for each match checks for added attachments and adopts a newly assigned remote id.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.core.jni.events.NMessageNotification

internal class MessageChangedHandler(
  private val viewModel: WriteViewModel,
  private val notification: NMessageNotification,
) {

  suspend fun handle() {
    val changes = notification.messages
    val changesSize = changes.size()
    var i = 0
    while (i < changesSize) {
      val change = changes.at(i)
      i++
      val messageId = viewModel.message?.messageId ?: return
      val changeMessageId = change.messageId
      if (changeMessageId.localId == messageId.localId) {
        viewModel.checkAddedAttachments(change)

        // Adopt the remote id once the changed message has one and ours does not yet
        if (messageId.remoteId < 0 && changeMessageId.remoteId >= 0) {
          viewModel.message?.setRemoteId(changeMessageId.remoteId)
        }
      }
    }
  }
}
