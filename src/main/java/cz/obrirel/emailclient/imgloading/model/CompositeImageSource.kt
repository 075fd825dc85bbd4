/*
 * Pairs an image with a placeholder; it counts as empty when either one is empty.
 */
package cz.obrirel.emailclient.imgloading.model

data class CompositeImageSource(
    val imageSource: ISingleImageSource,
    val placeholderSource: ISingleImageSource
) : IImageSource {
    override val isEmpty = imageSource.isEmpty || placeholderSource.isEmpty
}
