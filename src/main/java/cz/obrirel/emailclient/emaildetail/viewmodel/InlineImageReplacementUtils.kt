package cz.obrirel.emailclient.emaildetail.viewmodel

import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

object InlineImageReplacementUtils {

    private const val TAG = "InlineImageReplacementUtils"

    /**
     * Emits the unsigned URL at once, then a signed one only when online and the attachment hash
     * is not valid, so up to two models come for one attachment. Any failure ends the flow without
     * an error reaching the collector.
     */
    fun createAttachmentInlineUrlFlow(
        attachmentProvider: IAttachmentProvider,
        attachment: NAttachment,
        isConnectedToInternet: Boolean
    ): Flow<InlineImageUrlModel> = flow {
        emit(InlineImageUrlModel(attachment, attachmentProvider.createInlineImageUrl(attachment, checkUrlValidity = false)))

        if (!isConnectedToInternet) return@flow
        if (attachmentProvider.isAttachmentHashValid(attachment)) return@flow

        emit(InlineImageUrlModel(attachment, attachmentProvider.createInlineImageUrl(attachment, checkUrlValidity = true)))
    }.catch { t ->
        // Failures are logged; the flow simply ends
        ErrorLogger.logException(
                TAG,
                InlineImageReplacementException("Failed to create inline url: contentId=${attachment.getContentId()}", t)
        )
    }

    /**
     * Keeps only attachments whose content ID matches a `cid:` in some img src. An attachment
     * without a content ID never matches.
     */
    fun filterInlineAttachments(body: String, attachments: List<NAttachment>): List<NAttachment> {
        val inlineCids = with(AttachmentLinksHelper) { body.getImgTags() }
            .mapNotNull { with(AttachmentLinksHelper) { it.getSrcCid() } }
            .toSet()
        return attachments.filter { inlineCids.contains(it.getContentId()) }
    }

    /**
     * Replaces CIDs (contentId) with the inline URLs of the pictures.
     * The contentId is kept in a data attribute on the <img> tag.
     *
     * @param body HTML code of the mail
     * @param inlineUrlModels All inline images present in the body
     * @return HTML code of the mail with links to the images instead of CIDs
     */
    fun findAndReplaceInlineAttachmentLinks(
            body: String,
            inlineUrlModels: List<InlineImageUrlModel>
    ): String {
        var newBody = body

        val modelsByContentId = hashMapOf<String, InlineImageUrlModel>()
        // Models without a content ID are skipped. For a repeated content ID the later model wins,
        // so a signed URL listed after the unsigned one is used.
        inlineUrlModels.forEach { modelsByContentId[it.attachment.getContentId() ?: return@forEach] = it }

        with(AttachmentLinksHelper) { body.getImgTags() }
                .forEach { img ->
                    val cid = with(AttachmentLinksHelper) { img.getSrcCid() } ?: return@forEach
                    val attachmentModel = modelsByContentId[cid] ?: return@forEach

                    val contentId = attachmentModel.attachment.getContentId()
                    val url = attachmentModel.inlineUrl

                    // The `!!` failure is caught here and logged like any other, leaving that tag
                    // unchanged.
                    runCatching {
                        img to
                                with(AttachmentLinksHelper) { img.addDataSrc(contentId!!).replaceSrc(url) }
                    }
                            .onSuccess { newBody = newBody.replace(it.first, it.second) }
                            .onFailure {
                                ErrorLogger.logException(
                                        TAG,
                                        InlineImageReplacementException(
                                                "Failed to add links: img=$img, cid=$cid, contentId=$contentId, url=$url", it
                                        )
                                )
                            }
                }

        return newBody
    }

    /**
     * Replaces links to downloaded images with the cid stored in the data attribute on the <img> tag.
     * The data attribute is removed and its cid becomes the src attribute value.
     */
    fun findAndReplaceDataSrcLinks(body: String): String {
        var newBody = body

        // This reverses findAndReplaceInlineAttachmentLinks. A tag whose data attribute holds
        // "abc" ends up with src="cid:abc".
        with(AttachmentLinksHelper) { body.getImgTags() }
                .forEach { img ->
                    val cid = with(AttachmentLinksHelper) { img.getDataSrcCid() } ?: return@forEach
                    runCatching {
                        img to with(AttachmentLinksHelper) { img.removeDataSrc().replaceSrc("cid:$cid") }
                    }
                            .onSuccess { newBody = newBody.replace(it.first, it.second) }
                            .onFailure {
                                ErrorLogger.logException(
                                        TAG,
                                        InlineImageReplacementException("Failed to remove links: img=$img, cid: $cid", it)
                                )
                            }
                }

        return newBody
    }

    /**
     * Removes the <img> tags whose src or data attribute refers to the given CID
     * @param body HTML code of the mail
     * @return HTML code of the mail without the matching inline pictures
     */
    fun findAndRemoveInlineImage(body: String, cid: String): String {
        var newBody = body

        with(AttachmentLinksHelper) { body.getImgTags() }
                .forEach { img ->

                    val srcCid = if (with(AttachmentLinksHelper) { img.hasSrcWithCid() }) {
                        with(AttachmentLinksHelper) { img.getSrcCid() }
                    } else if (with(AttachmentLinksHelper) { img.hasDataSrc() }) {
                        with(AttachmentLinksHelper) { img.getDataSrcCid() }
                    } else {
                        return@forEach
                    }

                    if(cid == srcCid) {
                        // Every identical copy of the tag is removed.
                        newBody = newBody.replace(img, "")
                    }
                }

        return newBody
    }
}
