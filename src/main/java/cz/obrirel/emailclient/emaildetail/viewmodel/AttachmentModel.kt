/*
 * Pairs a native attachment with display strings and an image source for the detail screen.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

import androidx.databinding.ObservableBoolean

import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.imgloading.model.IImageSource

data class AttachmentModel(
    val attachment: NAttachment,
    val name: String,
    val hash: String,
    val size: String,
    val type: String,
    val imageSource: IImageSource
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
     * at false.
     */
    val isDownloading = ObservableBoolean(false)
}
