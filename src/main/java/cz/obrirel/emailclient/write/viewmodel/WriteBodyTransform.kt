/*
 * Returns a copy of the body model whose body has its inline attachment links replaced using the
 * given URL models; other fields are copied as they are and the input model is left unchanged.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.emaildetail.viewmodel.InlineImageReplacementUtils
import cz.obrirel.emailclient.emaildetail.viewmodel.InlineImageUrlModel

/**
 * Used for transforming inline attachment links to their URI.
 */
internal class WriteBodyTransform {
  suspend operator fun invoke(
    writeBodyModel: WriteBodyModel,
    inlineImageUrlModels: List<InlineImageUrlModel>,
  ): WriteBodyModel {

    return writeBodyModel.copy(
      body =
        InlineImageReplacementUtils.findAndReplaceInlineAttachmentLinks(
          writeBodyModel.body,
          inlineImageUrlModels,
        )
    )
  }
}
