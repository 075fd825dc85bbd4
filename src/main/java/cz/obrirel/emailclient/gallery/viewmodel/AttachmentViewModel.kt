/*
 * Wraps one attachment with the image source that renders it as a gallery page, exposing its
 * filename, a formatted size and a download flag.
 */
package cz.obrirel.emailclient.gallery.viewmodel

import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.utils.SizeFormatter
import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class AttachmentViewModel(
    val attachment: NAttachment,
    val imageSource: IImageSource
) : IViewModel {
    val name: String = attachment.filename
    val size = SizeFormatter.formatSize(attachment.size)
    /**
     * Starts false; GalleryViewModel sets it from the downloader's in-progress map while it is
     * bound.
     */
    val isDownloading = MutableStateFlow(false)

    override fun onBind() {
        super.onBind()
    }

    override fun onUnbind() {
        super.onUnbind()
    }
}
