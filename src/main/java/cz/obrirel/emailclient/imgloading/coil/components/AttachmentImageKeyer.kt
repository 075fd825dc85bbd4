/*
 * Builds the memory-cache key from the request's toString plus the clamped width and height, for
 * example request_1024_512, so each size caches separately.
 */
package cz.obrirel.emailclient.imgloading.coil.components

import cz.obrirel.emailclient.attachment.IAttachmentImageRequest
import coil3.key.Keyer
import coil3.request.Options

class AttachmentImageKeyer() : Keyer<IAttachmentImageRequest> {

    override fun key(data: IAttachmentImageRequest, options: Options): String {
        val width = options.getWidth()
        val height = options.getHeight()
        return data.toString() + "_" + width + "_" + height
    }
}
