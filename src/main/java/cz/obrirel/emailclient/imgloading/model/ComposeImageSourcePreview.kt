package cz.obrirel.emailclient.imgloading.model

import androidx.compose.ui.graphics.painter.Painter

/**
 * It never reports empty and carries no source or size; a preview may give it a painter.
 */
class ComposeImageSourcePreview(val painter: Painter? = null) : IImageSource {
    override val isEmpty: Boolean = false
}
