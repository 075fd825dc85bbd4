/*
 * Reports the inboxes that occur more than once in a map of inbox lists, as a list of avatar
 * models. Each map key starts out in the set of used ids. Every listed inbox whose id is already
 * in that set is reported.
 */
package cz.obrirel.emailclient.faq.viewmodel

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.model.InboxAvatarModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives each upstream map and forwards one computed list to the wrapped collector, so there is
 * one output per input map.
 */
class DuplicateInboxHelpMapCollector(private val collector: FlowCollector<List<InboxAvatarModel>>) :
    FlowCollector<Map<Int, List<Inbox>>> {

    override suspend fun emit(value: Map<Int, List<Inbox>>) {
        val duplicateInboxes = mutableListOf<InboxAvatarModel>()
        val usedInboxIds = hashSetOf<Int>()
        // Keys go in first, so a listed inbox whose id equals any key counts as a duplicate. For
        // example, the map {1: [1, 2], 3: [2]} yields the inboxes [1, 2].
        usedInboxIds.addAll(value.keys)

        for (inboxEntries in value.values) {
            for (inbox in inboxEntries) {
                // The add returns false when the id is already present, whether from a key or from
                // an earlier entry. An id seen n extra times is reported n times.
                val added = usedInboxIds.add(inbox.inboxId)

                if (!added) {
                    // Adding the inbox was unsuccessful (not added) -> the inbox was already present in the set of used inboxes
                    duplicateInboxes.add(InboxAvatarModel(inbox))
                }
            }
        }

        // The list is emitted even when it is empty.
        collector.emit(duplicateInboxes)
    }
}
