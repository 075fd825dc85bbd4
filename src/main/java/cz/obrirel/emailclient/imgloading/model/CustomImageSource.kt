/*
 * Wraps any source object, center-cropped by default with an optional size that defaults to null;
 * it never reports empty.
 */
package cz.obrirel.emailclient.imgloading.model

import android.graphics.Point
import android.widget.ImageView

data class CustomImageSource(
    override val source: Any,
    override val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP,
    override val imageSize: Point? = null
) : ISingleImageSource {
    override val isEmpty: Boolean = false
}
