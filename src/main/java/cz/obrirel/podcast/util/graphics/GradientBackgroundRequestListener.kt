/*
 * Glide listener that hands each loaded bitmap to a GradientBackgroundGenerator. The generator is
 * built together with the listener, so any default result is applied when the listener is created.
 */
package cz.obrirel.podcast.util.graphics

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GradientBackgroundRequestListener(
    context: Context,
    result: GradientBackgroundResult? = null,
    backgroundColorViews: List<View>? = null,
    overlayView: View? = null,
    private val onResourceReadyCb: (() -> Unit)? = null
): RequestListener<Bitmap> {
    val generator = GradientBackgroundGenerator(context, result, backgroundColorViews, overlayView)
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide run its normal failure handling, and the views keep their
        // current colors.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        generator.applyForBitmap(resource, onResultCb = onResourceReadyCb)
        // Returning false lets Glide still deliver the bitmap to its target, after the colors and
        // callback have run.
        return false
    }
}
