package cz.obrirel.emailclient.imgloading.coil.components

import cz.obrirel.emailclient.attachment.DocumentAttachmentImageRequest
import cz.obrirel.emailclient.attachment.IAttachmentImageRequest
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.attachment.PhotoAttachmentImageRequest
import unnamed.c19
import unnamed.c3f
import unnamed.e08
import unnamed.q55
import unnamed.qq3
import unnamed.sq3

/**
 * Turns an attachment request into a sized URL, then hands that URL to the loader's own fetchers.
 */
class AttachmentImageFetcher(
    private val attachmentProvider: IAttachmentProvider,
    private val data: IAttachmentImageRequest,
    private val options: e08,
    private val imageLoader: q55
) : sq3 {

    class Factory(
        private val attachmentProvider: IAttachmentProvider
    ) : qq3<IAttachmentImageRequest> {
        override fun create(
            data: IAttachmentImageRequest,
            options: e08,
            imageLoader: q55
        ): sq3 {
            return AttachmentImageFetcher(attachmentProvider, data, options, imageLoader)
        }
    }

    override suspend fun fetch(): c3f {
        val width = options.getWidth()
        val height = options.getHeight()

        // Any other request type yields an empty URL.
        val url = when (data) {
            is PhotoAttachmentImageRequest -> {
                getUrl(data, width, height)
            }
            is DocumentAttachmentImageRequest -> {
                getUrl(data, width, height)
            }
            else -> ""
        }

        // The URL goes through the loader's own chain, so no HTTP code is needed here.
        val urlRequest = (imageLoader as c19).d.a(url, options)

        val urlFetcher = (imageLoader as c19).d.b(urlRequest, options, imageLoader, 0)

        // Throws IllegalStateException when no registered fetcher accepts the mapped URL.
        return checkNotNull(urlFetcher) { "no supported fetcher" }
            .d.fetch()
    }

    private fun getUrl(data: PhotoAttachmentImageRequest, width: Int, height: Int) =
        attachmentProvider.createFullImageUrl(data.attachment, width, height)

    /**
     * Document previews also carry a page number, unlike photos.
     */
    private fun getUrl(data: DocumentAttachmentImageRequest, width: Int, height: Int) =
        attachmentProvider.createDocumentPreviewUrl(
            data.attachment,
            data.page,
            width,
            height
        )
}
