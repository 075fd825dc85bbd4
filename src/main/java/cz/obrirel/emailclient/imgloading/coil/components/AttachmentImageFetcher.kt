/*
 * Turns an attachment image request into a URL from the attachment provider and lets whichever
 * fetcher the image loader picks for that URL do the actual load. Coil builds one instance per
 * request through the nested factory; fetch clamps the size, picks a URL by request type, maps it
 * and runs the delegate fetcher.
 */
package cz.obrirel.emailclient.imgloading.coil.components

import cz.obrirel.emailclient.attachment.DocumentAttachmentImageRequest
import cz.obrirel.emailclient.attachment.IAttachmentImageRequest
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.attachment.PhotoAttachmentImageRequest
import coil3.ImageLoader
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.request.Options

class AttachmentImageFetcher(
    private val attachmentProvider: IAttachmentProvider,
    private val data: IAttachmentImageRequest,
    private val options: Options,
    private val imageLoader: ImageLoader
) : Fetcher {

    class Factory(
        private val attachmentProvider: IAttachmentProvider
    ) : Fetcher.Factory<IAttachmentImageRequest> {
        override fun create(
            data: IAttachmentImageRequest,
            options: Options,
            imageLoader: ImageLoader
        ): Fetcher {
            return AttachmentImageFetcher(attachmentProvider, data, options, imageLoader)
        }
    }

    override suspend fun fetch(): FetchResult? {
        val width = options.getWidth()
        val height = options.getHeight()

        // A photo asks for the full image and a document for a preview of its page, both at the
        // clamped size; any other request type yields an empty URL.
        val url = when (data) {
            is PhotoAttachmentImageRequest -> {
                getUrl(data, width, height)
            }
            is DocumentAttachmentImageRequest -> {
                getUrl(data, width, height)
            }
            else -> ""
        }

        val urlRequest = imageLoader.components.map(url, options)

        // Index 0 starts the search at the first registered fetcher; a null result makes
        // checkNotNull throw IllegalStateException, failing the request.
        val urlFetcher = imageLoader.components.newFetcher(urlRequest, options, imageLoader, 0)

        return checkNotNull(urlFetcher) { "no supported fetcher" }
            .first.fetch()
    }

    private fun getUrl(data: PhotoAttachmentImageRequest, width: Int, height: Int) =
        attachmentProvider.createFullImageUrl(data.attachment, width, height)

    private fun getUrl(data: DocumentAttachmentImageRequest, width: Int, height: Int) =
        attachmentProvider.createDocumentPreviewUrl(
            data.attachment,
            data.page,
            width,
            height
        )
}
