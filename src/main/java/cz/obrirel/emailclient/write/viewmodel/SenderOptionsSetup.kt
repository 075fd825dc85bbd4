/*
 * Chooses sender options by inbox kind, shared or standard, stores them in the view model's state
 * and returns them.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.inbox.Inbox

internal class SenderOptionsSetup(private val viewModel: WriteViewModel, private val inbox: Inbox) {

  suspend fun run(): SenderOptionsModel {
    val options =
      if (inbox.isSharedInbox) {
        viewModel.getSharedInboxSenderOptions(inbox)
      } else {
        viewModel.setupStandardInboxSenderOptions(inbox)
      }
    viewModel.senderOptions.value = options
    return options
  }
}
