/*
 * Builds one inline URL flow per attachment and merges them into a single flow of lists in
 * attachment order, with one empty list when there are no attachments.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.emaildetail.viewmodel.InlineImageReplacementUtils
import cz.obrirel.emailclient.emaildetail.viewmodel.InlineImageUrlModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Maps list of [NAttachment] to a flow of [InlineImageUrlModel] lists.
 */
internal class AttachmentInlineUrlsMapper(private val viewModel: WriteViewModel) {

  operator fun invoke(attachments: List<NAttachment>): Flow<List<InlineImageUrlModel>> {
    val flows =
      attachments.map {
        InlineImageReplacementUtils.createAttachmentInlineUrlFlow(
          attachmentProvider = viewModel.attachmentProvider,
          attachment = it,
          isConnectedToInternet = viewModel.isConnectedToInternet.value,
        )
      }

    // With no attachments, a flow that emits a single empty list is returned at once instead of
    // combining nothing.
    return if (flows.isEmpty()) {
      flowOf(emptyList())
    } else {
      InlineAttachmentsUrlsCombined(flows.toTypedArray<Flow<InlineImageUrlModel>>())
    }
  }
}
