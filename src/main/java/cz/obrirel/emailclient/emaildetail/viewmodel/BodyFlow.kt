package cz.obrirel.emailclient.emaildetail.viewmodel

import kotlinx.coroutines.flow.Flow

import cz.obrirel.emailclient.emaildetail.data.MessageModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Streams the message body of the current [MessageModel].
 *
 * If the current message or its body is missing, emits an empty string.
 */
class BodyFlow(
        private val source: Flow<MessageModel?>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        // A null message emits an empty string rather than being skipped. Every source value
        // yields exactly one body.
        source.collect { value ->
            collector.emit(value?.body ?: "")
        }
    }

}
