/*
 * Wraps a source flow so that each collection casts every item to NMessageNotification and
 * forwards it only when its inbox matches the model's bound inbox.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// passes on only notifications that belong to the currently bound inbox
internal class OnBindFilter1(private val source: Flow<Any?>, private val model: MessagesListViewModel) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect {
            // The cast throws for any other item type, which ends the collection.
            it as NMessageNotification
            // The bound inbox is read anew for each item, and nothing passes while it is null.
            model.inbox?.apply {
                if (inboxId == it.inbox.inboxId) {
                    collector.emit(it)
                }
            }
        }
    }
}
