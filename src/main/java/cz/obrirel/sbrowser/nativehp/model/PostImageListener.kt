package cz.obrirel.sbrowser.nativehp.model

import android.content.Context
import com.bumptech.glide.Glide
import cz.obrirel.exo2.iface.ImageListener

/**
 * This is a function type with result Nothing?, so invoke can only return null.
 */
class PostImageListener(
    private val context: Context,
    private val model: FeedResponse.Item
) : (ImageListener) -> Nothing? {
    override fun invoke(it: ImageListener): Nothing? {
        // Loads the post image into a target that forwards it to the listener.
        Glide.with(context).asBitmap().load(model.postImage)
            .into(FeedResponse.Item.ImageListenerCustomTarget(it))
        // The image reaches the listener through the target, not through this return value.
        return null
    }
}
