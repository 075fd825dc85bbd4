/*
 * Glide target that keeps an ImageView's visibility in step with the drawable each request
 * callback delivers, and sets that drawable on the view in all four callbacks.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Image target that shows the [ImageView] only while it has a drawable to display
 * and hides it otherwise.
 */
class VisibilityCustomViewTarget(view: ImageView) :
    CustomViewTarget<ImageView, Drawable>(
        view
    ) {
    companion object {
        private val TAG = "VisibilityCustomViewTarget"
    }

    /**
     * A failure with no error drawable sets the view to GONE, so it takes no layout space; a
     * non-null error drawable keeps it visible.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        view.visibility = if (errorDrawable != null) View.VISIBLE else View.GONE
        view.setImageDrawable(errorDrawable)
    }

    /**
     * Uses the same rule as a failure: a null placeholder hides the view and a non-null one shows
     * it.
     */
    override fun onResourceCleared(placeholder: Drawable?) {
        placeholder.toString()
        view.visibility = if (placeholder != null) View.VISIBLE else View.GONE
        view.setImageDrawable(placeholder)
    }

    /**
     * This override leaves visibility alone, so a view hidden by an earlier failure or clear stays
     * hidden while the new load runs.
     */
    override fun onResourceLoading(placeholder: Drawable?) {
        super.onResourceLoading(placeholder)
        view.setImageDrawable(placeholder)
    }

    /**
     * A successful load always makes the view visible, undoing any GONE set by an earlier failure
     * or clear.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        transition.toString()
        resource.toString()
        view.visibility = View.VISIBLE
        view.setImageDrawable(resource)
    }
}
