/*
 * Turns a flow of nullable inboxes into access tokens, one per emission, with an empty string
 * standing in for a null inbox.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.inbox.Inbox
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

internal class AccessTokenFlow(
  private val source: Flow<Inbox?>,
  private val viewModel: WriteViewModel,
) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    source
      .map { inbox ->
        if (inbox == null) {
          ""
        } else {
          // The token is looked up again on every emission.
          viewModel.getAccessToken(inbox)
        }
      }
      .collect(collector)
  }
}
