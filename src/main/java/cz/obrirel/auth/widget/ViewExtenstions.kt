/*
 * Extensions for views: an ImageView loads a URL through Coil as a circle-cropped image with a
 * placeholder, or shows a drawable, and a TextView switches between the default and bold
 * typefaces.
 */
package cz.obrirel.auth.widget

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import coil.request.ImageRequest
import coil.target.ImageViewTarget
import coil.transform.CircleCropTransformation

@SuppressLint("CheckResult")
fun ImageView.loadImageUrl(imageUrl: String?, placeholder: Int) {
    // A null or empty URL sends no request, and a placeholder of 0 then leaves the current image
    // as it is.
    if (!imageUrl.isNullOrEmpty()) {
        val request = ImageRequest.Builder(context)
            .placeholder(placeholder)
            .error(placeholder)
            .data(imageUrl)
            .transformations(CircleCropTransformation())
            .target(ImageViewTarget(this))
            .build()

        // Each call builds a new loader for this request.
        CoilImageLoader.getImageLoader(context).enqueue(request)
    } else if (placeholder != 0) {
        setImageResource(placeholder)
    }
}

fun TextView.setBold(isBold: Boolean){
    typeface = if (isBold) Typeface.DEFAULT_BOLD
    else Typeface.DEFAULT
}

fun ImageView.setSrcRes(@DrawableRes resId: Int){
    setImageResource(resId)
}
