/*
 * Maps a FeedResponse.Site to a Glide URL built from its icon URL. The constructor's lambda
 * delegates to the companion's model-to-URL build. Factory's builder delegates to the companion's
 * context-based build. The two companion functions share a name and differ only in their parameter
 * types.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import com.bumptech.glide.load.model.GlideUrl
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ContextModelLoader
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ContextModelLoaderFactory
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.GlideUrlBuilder
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ModelLoaderBuilder
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.toGlideUrl
import cz.obrirel.sbrowser.nativehp.model.FeedResponse.Site
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class FeedResponseSiteModelLoader(context: Context) : ContextModelLoader<Site>(context, GlideUrlBuilder { model: Site, width: Int, height: Int -> build(model, width, height) }) {

    // The builder uses its context parameter as non-null and passes it straight to build; a new
    // loader is created on each call.
    class Factory(context: Context) : ContextModelLoaderFactory<Site>(context, ModelLoaderBuilder { ctx: Context, executorService: ExecutorService? -> build(ctx, executorService) })

    companion object {
        private val TAG = FeedResponseSiteModelLoader::class.java.simpleName
        private fun build(context: Context, executorService: Executor?): FeedResponseSiteModelLoader {
            return FeedResponseSiteModelLoader(context)
        }

        // The requested width and height do not change the URL; iconURL is converted as it stands.
        private fun build(model: Site, width: Int, height: Int): GlideUrl {
            return model.iconURL.toGlideUrl()
        }

    }
}
