/*
 * Forwards, for each emitted attachment list, the result of filtering its NAttachments against the
 * model's current body with InlineImageReplacementUtils.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.emaildetail.viewmodel.InlineImageReplacementUtils
import kotlinx.coroutines.flow.FlowCollector

class InlineAttachmentsCollector<T>(private val collector: FlowCollector<List<NAttachment>>, private val model: WriteViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The body is read from the model at each emission, so a body change alone emits nothing;
        // both casts must hold.
        collector.emit(InlineImageReplacementUtils.filterInlineAttachments((model.bodyWithoutReplacements.value as WriteBodyModel).body, (value as List<WriteAttachmentViewModel>).map { it.attachment }))
    }
}
