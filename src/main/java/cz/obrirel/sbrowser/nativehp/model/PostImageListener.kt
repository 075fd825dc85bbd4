package cz.obrirel.sbrowser.nativehp.model

import android.content.Context
import com.bumptech.glide.a
import cz.obrirel.exo2.iface.ImageListener
import unnamed.ooc

/**
 * This is a function type with result Nothing?, so invoke can only return null.
 */
class PostImageListener(
    private val context: Context,
    private val model: FeedResponse.Item
) : (ImageListener) -> Nothing? {
    override fun invoke(it: ImageListener): Nothing? {
        // Loads the post image into a target that forwards it to the listener.
        with(a.c(context).b().H(model.postImage)) {
            F(FeedResponse.Item.ImageListenerCustomTarget(it), null, this, ooc.a)
        }
        // The image reaches the listener through the target, not through this return value.
        return null
    }
}
