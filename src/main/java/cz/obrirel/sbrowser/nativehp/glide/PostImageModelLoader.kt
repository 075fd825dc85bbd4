/*
 * Lets Glide load a FeedResponse.PostImage by turning it into a GlideUrl. The loader and its
 * Factory both hand GlideUtils the companion's build functions: one creates a loader for a
 * context, the other maps a model and requested size to a URL.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import com.bumptech.glide.load.model.GlideUrl
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import java.util.concurrent.ExecutorService

class PostImageModelLoader(context: Context) :
    GlideUtils.ContextModelLoader<FeedResponse.PostImage>(context, PostImageModelLoader.Companion::build) {

    companion object {
        private val TAG = "PostImageModelLoader"

        /**
         * Used as a method reference. The executor argument is ignored, and each call returns a
         * new loader for the given context.
         */
        @JvmStatic
        private fun build(context: Context, executor: ExecutorService?): PostImageModelLoader {
            return PostImageModelLoader(context)
        }

        @JvmStatic
        private fun build(model: FeedResponse.PostImage, width: Int, height: Int): GlideUrl {
            // When width is zero or negative, the URL is built without a width; otherwise the
            // width goes through postImageWidth first. Height is unused in both cases.
            return if (width <= 0) {
                with(GlideUtils) { model.url.toGlideUrl() }
            } else {
                with(GlideUtils) { model.url.toGlideUrl(postImageWidth(width)) }
            }
        }
    }

    class Factory(context: Context) :
        GlideUtils.ContextModelLoaderFactory<FeedResponse.PostImage>(context, PostImageModelLoader.Companion::build)
}
