/*
 * Builds the app's Coil image loader with a keyer and fetcher for attachment image requests, an
 * OkHttp network fetcher and a bounded memory cache. The attachment fetcher turns each request
 * into a URL and passes it back to this same loader, so the network fetcher registered here is
 * what finally downloads the image.
 */
package cz.obrirel.emailclient.imgloading.coil

import android.content.Context
import cz.obrirel.emailclient.attachment.IAttachmentImageRequest
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.imgloading.coil.components.AttachmentImageFetcher
import cz.obrirel.emailclient.imgloading.coil.components.AttachmentImageKeyer
import coil3.ImageLoader
import coil3.PlatformContext
import coil3.SingletonImageLoader
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import okhttp3.OkHttpClient

class CoilImageLoaderFactory(
    private val httpClient: OkHttpClient,
    private val attachmentProvider: IAttachmentProvider
) : SingletonImageLoader.Factory {

    override fun newImageLoader(context: PlatformContext): ImageLoader {
        return ImageLoader.Builder(context)
            .components {
                // Keyer and fetcher for attachment image requests
                add(AttachmentImageKeyer(), IAttachmentImageRequest::class)
                add(AttachmentImageFetcher.Factory(attachmentProvider), IAttachmentImageRequest::class)
                // The lambda returns the one injected client, so every network load shares its
                // connection pool and settings.
                add(OkHttpNetworkFetcherFactory(callFactory = { httpClient }))
            }
            // The memory cache takes a tenth of the app's memory.
            .memoryCache {
                MemoryCache.Builder().maxSizePercent(context, 0.1).build()
            }
            .build()
    }
}
