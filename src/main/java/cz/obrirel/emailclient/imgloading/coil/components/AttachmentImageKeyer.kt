package cz.obrirel.emailclient.imgloading.coil.components

import cz.obrirel.emailclient.attachment.IAttachmentImageRequest
import unnamed.e08
import unnamed.vv5

class AttachmentImageKeyer() : vv5<IAttachmentImageRequest> {

    override fun key(data: IAttachmentImageRequest, options: e08): String {
        val width = options.getWidth()
        val height = options.getHeight()
        // Size is part of the key, so width 300 and height 200 append "_300_200".
        return data.toString() + "_" + width + "_" + height
    }
}
