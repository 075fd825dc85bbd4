/*
 * Declares the operations that turn an NAttachment into image sources, preview, full, page and
 * inline image URLs, a type name, an icon, a page count and a hash validity check. The
 * image-source factories take a scale type that defaults to CENTER_INSIDE for document pages and
 * photos and to CENTER_CROP for previews. Callers that omit it get these defaults; implementations
 * cannot change them.
 */
package cz.obrirel.emailclient.attachment

import android.widget.ImageView
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.imgloading.model.IImageSource

interface IAttachmentProvider {
    fun createDocumentImageSource(
        attachment: NAttachment,
        page: Int,
        scaleTypeForImage: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE
    ): IImageSource

    fun createDocumentPreviewUrl(
        attachment: NAttachment,
        pageNumber: Int,
        width: Int,
        height: Int
    ): String

    fun createFullImageUrl(
        attachment: NAttachment,
        width: Int,
        height: Int,
    ): String

    fun createPhotoImageSource(
        attachment: NAttachment,
        scaleTypeForImage: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE
    ): IImageSource

    fun createPreviewImageSource(
        attachment: NAttachment,
        scaleTypeForImage: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
    ): IImageSource

    fun createPreviewImageUrl(attachment: NAttachment): String

    fun resolveAttachmentTypeName(attachment: NAttachment): String

    fun resolveAttachmentIconByMimeType(attachment: NAttachment): Int

    fun resolveDocumentPageCount(attachment: NAttachment): Int

    fun isAttachmentHashValid(attachment: NAttachment): Boolean

    fun createInlineImageUrl(attachment: NAttachment, checkUrlValidity: Boolean): String
}
