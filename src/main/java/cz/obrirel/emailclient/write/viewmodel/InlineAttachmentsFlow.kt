/*
 * Wraps an attachment-list flow so that each collection passes its lists through an
 * InlineAttachmentsCollector bound to this WriteViewModel.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.core.jni.data.NAttachment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InlineAttachmentsFlow(private val source: Flow<List<WriteAttachmentViewModel>>, private val model: WriteViewModel): Flow<List<NAttachment>> {
    override suspend fun collect(collector: FlowCollector<List<NAttachment>>) {
        source.collect(InlineAttachmentsCollector(collector, model))
    }
}
