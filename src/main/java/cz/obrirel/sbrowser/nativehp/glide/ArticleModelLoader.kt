/*
 * Produces a Glide URL for a UserBoxArticle's image, resized to the width Glide asks for. The
 * constructor gives ContextModelLoader a GlideUrlBuilder lambda. The lambda gives the image URI a
 * scheme and host, swaps its resize filter, strips two other filter patterns and converts the
 * result. Factory hands Glide a ModelLoaderBuilder, which calls the companion's build to create a
 * loader.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ContextModelLoader
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ContextModelLoaderFactory
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.GlideUrlBuilder
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ModelLoaderBuilder
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.postImageWidth
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.removeFiltrion
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.replaceFiltrion
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.saveHost
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.saveScheme
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.toGlideUrl
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.toUri
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class ArticleModelLoader(context: Context) : ContextModelLoader<UserBoxArticle>(context, GlideUrlBuilder { model: UserBoxArticle, width: Int, height: Int ->
    // Swap the resize filter for one matching the requested width, then drop the quality filter and a trailing separator
    val globalSeznamImage =
        model.seznamImage.toUri().saveScheme().saveHost()
    /**
     * The pattern needs "res," and three comma-separated numbers, of which only the middle one may
     * be empty; the replacement is computed from width alone.
     */
    val transformResize = globalSeznamImage.replaceFiltrion("res,\\d+,\\d*,\\d+",
        postImageWidth(width)
    )
    val transformQuality = transformResize.removeFiltrion("jpg,\\d+")
    /**
     * This step must come after the quality removal, because "\\|$" only matches a pipe at the
     * very end of the string as it stands after the two earlier steps.
     */
    val transformPattern = transformQuality.removeFiltrion("\\|$")
    transformPattern.toGlideUrl()
}) {

    class Factory(context: Context) : ContextModelLoaderFactory<UserBoxArticle>(context, ModelLoaderBuilder { ctx: Context, executorService: ExecutorService? ->
        build(
            ctx,
            executorService
        )
    })

    companion object {
        private val TAG = ArticleModelLoader::class.java.simpleName
        // Each call creates a new loader from the context alone; the executor argument does not
        // reach the loader.
        private fun build(context: Context, executorService: Executor?): ArticleModelLoader {
            return ArticleModelLoader(context)
        }
    }
}
