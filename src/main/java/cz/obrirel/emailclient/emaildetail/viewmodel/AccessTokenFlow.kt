package cz.obrirel.emailclient.emaildetail.viewmodel

import kotlinx.coroutines.flow.Flow

import cz.obrirel.emailclient.inbox.Inbox
import kotlinx.coroutines.flow.FlowCollector

/**
 * Streams the current account's access token based on the observed inbox value.
 *
 * When an inbox is emitted, the access token is resolved through [EmailDetailViewModel.getAccessToken],
 * otherwise an empty string is emitted so collectors always receive a non-null token value.
 *
 * @param source flow that emits the currently selected inbox (or null when none)
 * @param model view model used to resolve access token for the given account
 */
class AccessTokenFlow(
        private val source: Flow<Inbox?>,
        private val model: EmailDetailViewModel
) : Flow<String> {

    /**
     * Emits once per inbox value, in source order. A null inbox maps to an empty token instead of
     * being skipped, so collectors also see the account being cleared.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect { value ->
            collector.emit(if (value == null) "" else model.getAccessToken(value))
        }
    }
}
