/*
 * A single image with its source object, scale type and optional target size.
 */
package cz.obrirel.emailclient.imgloading.model

import android.graphics.Point
import android.widget.ImageView

sealed interface ISingleImageSource : IImageSource {

    val source: Any

    val scaleType: ImageView.ScaleType

    val imageSize: Point?
}
