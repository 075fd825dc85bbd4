package cz.obrirel.emailclient.imgloading.coil

import android.content.Context
import cz.obrirel.emailclient.attachment.IAttachmentImageRequest
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.imgloading.coil.components.AttachmentImageFetcher
import cz.obrirel.emailclient.imgloading.coil.components.AttachmentImageKeyer
import unnamed.a56
import unnamed.b69
import unnamed.cv7
import unnamed.d9a
import unnamed.dl7
import unnamed.ez
import unnamed.isa
import unnamed.lq1
import unnamed.nq1
import unnamed.o7
import unnamed.q55
import unnamed.r6
import unnamed.sc4
import unnamed.snb

/**
 * Image loader factory that adds attachment-request support on top of the given HTTP client.
 */
class CoilImageLoaderFactory(
    private val httpClient: cv7,
    private val attachmentProvider: IAttachmentProvider
) : d9a {

    /**
     * Attachment requests get a keyer and a fetcher, and a second fetcher is registered with
     * httpClient.
     */
    override fun newImageLoader(context: Context): q55 {
        val builder = r6(context, 13)
        val interceptors = ArrayList<Any>()
        val mappers = ArrayList<Any>()
        val keyers = ArrayList<Any>()
        val fetcherFactories = ArrayList<Any>()
        val decoderFactories = ArrayList<Any>()
        val reflection = b69.a
        // Keyer and fetcher for attachment image requests
        keyers.add(Pair(AttachmentImageKeyer(), reflection.b(IAttachmentImageRequest::class.java)))
        // The keyer and fetcher both use the same clamped width and height, so cache keys match
        // what is loaded.
        fetcherFactories.add(
            o7(
                11,
                AttachmentImageFetcher.Factory(attachmentProvider),
                reflection.b(IAttachmentImageRequest::class.java)
            )
        )
        decoderFactories.add(lq1(isa(), 0))
        fetcherFactories.add(o7(11, dl7 { httpClient }, reflection.b(snb::class.java)))
        builder.w = nq1(
            ez.g(interceptors),
            ez.g(mappers),
            ez.g(keyers),
            ez.g(fetcherFactories),
            ez.g(decoderFactories)
        )
        // The memory cache is built inside this block with a factor of 0.1 and the context.
        builder.v = a56.b {
            val memoryCacheBuilder = sc4(15, false)
            memoryCacheBuilder.M(0.1, context)
            memoryCacheBuilder.D()
        }
        return builder.z()
    }
}
