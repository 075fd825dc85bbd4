/*
 * Image loaded from a URL string, center-cropped by default; a blank URL, whether empty or only
 * whitespace, counts as empty.
 */
package cz.obrirel.emailclient.imgloading.model

import android.graphics.Point
import android.widget.ImageView

/**
 * @param source URL to load image from
 */
data class UrlImageSource(
    override val source: String,
    override val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP,
    override val imageSize: Point? = null
) : ISingleImageSource {
    override val isEmpty: Boolean = source.isBlank()
}
