/*
 * Sealed root of the image sources; each one reports whether it is empty.
 */
package cz.obrirel.emailclient.imgloading.model

sealed interface IImageSource {

    val isEmpty: Boolean
}
