/*
 * Callbacks through which the gallery asks to close or to download an attachment.
 */
package cz.obrirel.emailclient.gallery.view

import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.kommons.mvvm.IViewActions

interface IGalleryViewActions: IViewActions {
    fun closeGallery()
    fun downloadAttachment(attachment: NAttachment)
}
