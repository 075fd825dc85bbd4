/*
 * Turns a flow of inbox maps into a flow of duplicate-inbox lists by wrapping the downstream
 * collector in the map collector.
 */
package cz.obrirel.emailclient.faq.viewmodel

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.model.InboxAvatarModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DuplicateInboxHelpMapFlow(private val upstream: Flow<Map<Int, List<Inbox>>>) : Flow<List<InboxAvatarModel>> {

    override suspend fun collect(collector: FlowCollector<List<InboxAvatarModel>>) {
        // Each collection of this flow collects the upstream once.
        upstream.collect(DuplicateInboxHelpMapCollector(collector))
    }
}
