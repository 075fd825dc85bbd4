/*
 * Builds image sources, URLs and type labels for email attachments, and sends URL, hash and
 * page-count lookups to the native attachment provider for the account of the inbox that is active
 * at call time. The image-source methods wrap a photo or document-page request in a
 * CustomImageSource and pair it in a CompositeImageSource with the type icon from
 * resolveAttachmentIconByMimeType. The native-backed methods read activeInboxState, convert the
 * inbox with toNativeAccount and keep the data only when the result is ok. Otherwise URL methods
 * return "", the hash check returns false and the page count returns 1.
 */
package cz.obrirel.emailclient.attachment

import android.content.Context
import android.widget.ImageView
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.core.jni.attachment.NAttachmentProvider
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.imgloading.model.CompositeImageSource
import cz.obrirel.emailclient.imgloading.model.CustomImageSource
import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.imgloading.model.ResourceImageSource
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.kexts.toNativeAccount

/**
 * context is used only to load the localized type names in resolveAttachmentTypeName.
 */
class AttachmentProvider(
    private val context: Context,
    private val inboxManager: IInboxManager,
    private val nativeAttachmentProvider: NAttachmentProvider
) : IAttachmentProvider {

    /**
     * Requests the given page of the document, and the type icon is the second source of the
     * composite.
     */
    override fun createDocumentImageSource(
        attachment: NAttachment,
        page: Int,
        scaleTypeForImage: ImageView.ScaleType
    ): IImageSource =
        CompositeImageSource(
            CustomImageSource(
                DocumentAttachmentImageRequest(
                    attachment = attachment,
                    page = page
                ),
                scaleTypeForImage
            ),
            ResourceImageSource(resolveAttachmentIconByMimeType(attachment))
        )

    override fun createDocumentPreviewUrl(
        attachment: NAttachment,
        pageNumber: Int,
        width: Int,
        height: Int
    ): String {
        // The inbox is read from the state's current value on every call, so the URL belongs to
        // whichever inbox is active at that moment; a null inbox skips the native call and yields
        // "".
        return inboxManager.activeInboxState.value.inbox?.let {
            val result = nativeAttachmentProvider.getDocumentPreviewUrl(
                it.toNativeAccount(),
                attachment,
                pageNumber,
                width,
                height
            )
            // A failed result becomes null so the elvis below turns it into "", and result.data is
            // read only when isOk is true.
            if (result.isOk) result.data else null
        } ?: ""
    }

    override fun createFullImageUrl(
        attachment: NAttachment,
        width: Int,
        height: Int
    ): String {
        // Same inbox lookup and "" fallback as createDocumentPreviewUrl, with no page number.
        return inboxManager.activeInboxState.value.inbox?.let {
            val result = nativeAttachmentProvider.getFullImageUrl(
                it.toNativeAccount(),
                attachment,
                width,
                height
            )
            if (result.isOk) result.data else null
        } ?: ""
    }

    override fun createInlineImageUrl(attachment: NAttachment, checkUrlValidity: Boolean): String {
        // checkUrlValidity is passed unchanged to the native call; with no active inbox or a
        // failed result the method returns "".
        return inboxManager.activeInboxState.value.inbox?.let {
            val result = nativeAttachmentProvider.getAttachmentInlineUrl(
                it.toNativeAccount(),
                attachment,
                checkUrlValidity,
            )
            if (result.isOk) result.data else null
        } ?: ""
    }

    /**
     * Unlike the preview variant, this always builds a photo request in Full mode, whatever the
     * attachment type.
     */
    override fun createPhotoImageSource(
        attachment: NAttachment,
        scaleTypeForImage: ImageView.ScaleType
    ): IImageSource =
        CompositeImageSource(
            CustomImageSource(
                PhotoAttachmentImageRequest(
                    attachment = attachment,
                    mode = PhotoAttachmentImageRequest.PhotoMode.Full
                ),
                scaleTypeForImage
            ),
            ResourceImageSource(resolveAttachmentIconByMimeType(attachment))
        )

    override fun createPreviewImageSource(
        attachment: NAttachment,
        scaleTypeForImage: ImageView.ScaleType
    ): IImageSource {
        val icon = resolveAttachmentIconByMimeType(attachment)
        return when {
            // Images are tested before documents, so an attachment for which both checks are true
            // gets the photo preview.
            attachment.isImage() ->
                CompositeImageSource(
                    CustomImageSource(
                        PhotoAttachmentImageRequest(
                            attachment = attachment,
                            mode = PhotoAttachmentImageRequest.PhotoMode.Preview
                        ),
                        scaleTypeForImage
                    ),
                    ResourceImageSource(icon)
                )
            // Document previews always request page = 1.
            attachment.isDocument() ->
                CompositeImageSource(
                    CustomImageSource(
                        DocumentAttachmentImageRequest(
                            attachment = attachment,
                            page = 1
                        ),
                        scaleTypeForImage
                    ),
                    ResourceImageSource(icon)
                )
            else -> ResourceImageSource(icon)
        }
    }

    override fun createPreviewImageUrl(attachment: NAttachment): String {
        return inboxManager.activeInboxState.value.inbox?.let {
            val result = nativeAttachmentProvider.getPreviewImageUrl(
                it.toNativeAccount(),
                attachment
            )
            if (result.isOk) result.data else null
        } ?: ""
    }

    override fun isAttachmentHashValid(attachment: NAttachment): Boolean {
        // Any path that does not reach an ok result falls through to false: no active inbox, a
        // null native account from toNativeAccount, or a failed native call.
        inboxManager.activeInboxState.value.inbox?.let {
            val result = nativeAttachmentProvider.isAttachmentHashValid(
                it.toNativeAccount() ?: return false,
                attachment
            )
            if (result.isOk) {
                return result.data
            }
        }
        return false
    }

    /**
     * Every image source built here uses this icon. Any attachment type not listed, including
     * types added later, gets the generic icon.
     */
    override fun resolveAttachmentIconByMimeType(attachment: NAttachment): Int =
        when(attachment.attachmentType) {
            NAttachment.AttachmentType.Doc -> R.drawable.ic_attachment_color_word
            NAttachment.AttachmentType.Sheet -> R.drawable.ic_attachment_color_excel
            NAttachment.AttachmentType.Presentation -> R.drawable.ic_attachment_color_powerpoint
            NAttachment.AttachmentType.Pdf -> R.drawable.ic_attachment_color_pdf
            NAttachment.AttachmentType.Image -> R.drawable.ic_attachment_image
            NAttachment.AttachmentType.Video -> R.drawable.ic_attachment_video
            else -> R.drawable.ic_attachment_other
        }

    /**
     * Covers the same six types as the icon mapping, and the else branch gives the generic file
     * label.
     */
    override fun resolveAttachmentTypeName(attachment: NAttachment): String =
        when(attachment.attachmentType) {
            NAttachment.AttachmentType.Doc -> context.getString(R.string.emailclient_attachment_type_document)
            NAttachment.AttachmentType.Sheet -> context.getString(R.string.emailclient_attachment_type_spreadsheet)
            NAttachment.AttachmentType.Presentation -> context.getString(R.string.emailclient_attachment_type_presentations)
            NAttachment.AttachmentType.Pdf -> context.getString(R.string.emailclient_attachment_type_pdf)
            NAttachment.AttachmentType.Image -> context.getString(R.string.emailclient_attachment_type_image)
            NAttachment.AttachmentType.Video -> context.getString(R.string.emailclient_attachment_type_video)
            else -> context.getString(R.string.emailclient_attachment_type_file)
        }

    override fun resolveDocumentPageCount(attachment: NAttachment): Int {
        return inboxManager.activeInboxState.value.inbox?.let {
            // The native count is narrowed with toInt(). When there is no active inbox or the
            // lookup fails, the method returns 1.
            val result = nativeAttachmentProvider.resolveDocumentPageCount(
                it.toNativeAccount(),
                attachment
            )
            if (result.isOk) result.data.toInt() else null
        } ?: 1
    }
}
