/*
 * Bundles a sender's full contact, an email-only contact, initials and an avatar image source for
 * display.
 */
package cz.obrirel.emailclient.emaildetail.data

import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.imgloading.model.IImageSource

data class SenderModel(
    val contact: NContact,
    val emailOnlyContact: NContact,
    val initials: String,
    val avatar: IImageSource
)
