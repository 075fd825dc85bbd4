/*
 * Bundles one attachment with its display strings and image source for data binding, plus an
 * observable download flag that starts false.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

import androidx.databinding.ObservableBoolean
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.imgloading.model.IImageSource

class AttachmentViewModel(
        val attachment: NAttachment,
        val name: String,
        val size: String,
        val type: String,
        val imageSource: IImageSource
) {
    val isDownloading = ObservableBoolean(false)
}
