/*
 * Wraps a PictureDrawable as a Glide Drawable resource whose reported size is its bounds' area.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.resource.drawable.DrawableResource

class PictureDrawableResource(pictureDrawable: PictureDrawable) :
    DrawableResource<Drawable>(pictureDrawable) {

    companion object {
        private const val TAG = "PictureDrawableResource"
    }

    override fun getResourceClass(): Class<Drawable> {
        return Drawable::class.java
    }

    override fun getSize(): Int {
        // Counts pixels of the bounds, e.g. 100 by 50 gives 5000; unset bounds give 0.
        return drawable.bounds.run {
            width() * height()
        }
    }

    override fun recycle() {
        // nothing to do
    }
}
