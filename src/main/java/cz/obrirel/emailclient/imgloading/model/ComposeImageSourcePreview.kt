package cz.obrirel.emailclient.imgloading.model

/**
 * It never reports empty and carries no source or size.
 */
class ComposeImageSourcePreview : IImageSource {
    override val isEmpty: Boolean = false
}
