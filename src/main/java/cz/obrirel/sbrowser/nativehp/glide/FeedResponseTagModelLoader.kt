/*
 * Maps a FeedResponse.Tag to a Glide URL built from its icon URL. The constructor's lambda calls
 * the companion's model-to-URL build. Factory gives Glide a builder that creates a fresh loader
 * through the context-based build overload.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import com.bumptech.glide.load.model.GlideUrl
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ContextModelLoader
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ContextModelLoaderFactory
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.GlideUrlBuilder
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ModelLoaderBuilder
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.toGlideUrl
import cz.obrirel.sbrowser.nativehp.model.FeedResponse.Tag
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class FeedResponseTagModelLoader(context: Context) : ContextModelLoader<Tag>(
    context, GlideUrlBuilder { model: Tag, width: Int, height: Int -> build(model, width, height) }) {
    class Factory(context: Context) : ContextModelLoaderFactory<Tag>(context, ModelLoaderBuilder { ctx: Context?, es: ExecutorService? ->
        build(
            ctx!!,
            es
        )
    })

    companion object {
        private val TAG = FeedResponseTagModelLoader::class.java.simpleName
        private fun build(context: Context, executorService: Executor?): FeedResponseTagModelLoader {
            return FeedResponseTagModelLoader(context)
        }

        // Width and height are ignored; the icon URL is used unchanged.
        private fun build(model: Tag, width: Int, height: Int): GlideUrl {
            return model.iconUrl.toGlideUrl()
        }
    }
}
