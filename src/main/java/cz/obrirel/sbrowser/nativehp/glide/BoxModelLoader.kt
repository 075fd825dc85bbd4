/*
 * Turns a Box into a Glide URL for its favicon, choosing between the box's two favicon fields. The
 * constructor hands ContextModelLoader the URL-building lambda. Factory gives Glide a
 * ModelLoaderBuilder that creates a new loader through the companion's build.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import android.text.TextUtils
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ContextModelLoader
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ContextModelLoaderFactory
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.GlideUrlBuilder
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.ModelLoaderBuilder
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils.toGlideUrl
import cz.obrirel.sbrowser.nativehp.model.UserResponse.Box
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class BoxModelLoader(context: Context) : ContextModelLoader<Box>(
    context, GlideUrlBuilder { model: Box, width: Int, height: Int ->
        // Prefer the retina favicon when the box provides one
        val url = if (TextUtils.isEmpty(model.faviconRtUrl)) model.faviconUrl else model.faviconRtUrl
        url.toGlideUrl()
    }) {
    class Factory(context: Context) : ContextModelLoaderFactory<Box>(context, ModelLoaderBuilder { ctxt: Context?, es: ExecutorService? ->
        build(
            ctxt!!,
            es
        )
    })

    companion object {
        private val TAG = BoxModelLoader::class.java.simpleName
        private fun build(context: Context, executorService: Executor?): BoxModelLoader {
            return BoxModelLoader(context)
        }
    }
}
