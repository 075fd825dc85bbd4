/*
 * Image from an Android resource id, centered and tinted with R.color.color_icon_gray by default;
 * a resource id of 0 counts as empty.
 */
package cz.obrirel.emailclient.imgloading.model

import android.graphics.Point
import android.widget.ImageView
import cz.obrirel.emailclient.R

data class ResourceImageSource(
    override val source: Int,
    override val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER,
    val tintColorRes: Int = R.color.color_icon_gray,
    override val imageSize: Point? = null
) : ISingleImageSource {
    override val isEmpty: Boolean = source == 0
}
