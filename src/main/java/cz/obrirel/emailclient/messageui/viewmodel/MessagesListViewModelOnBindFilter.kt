package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import unnamed.gz3
import unnamed.iz3

class MessagesListViewModelOnBindFilter(
    private val upstream: gz3<NMessageNotification>,
    private val model: MessagesListViewModel,
) : gz3<NMessageNotification> {

    // Passes on only notifications that belong to the inbox currently shown by the model.
    override suspend fun collect(collector: iz3<NMessageNotification>) {
        upstream.collect { notification ->
            if (model.inbox?.inboxId == notification.inbox.inboxId) {
                collector.emit(notification)
            }
        }
    }
}
