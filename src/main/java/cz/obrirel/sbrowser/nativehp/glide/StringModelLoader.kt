/*
 * Lets Glide load a plain String as a GlideUrl, wiring the companion's build functions into the
 * GlideUtils base loader and factory in the same way as for post images.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import com.bumptech.glide.load.model.GlideUrl
import java.util.concurrent.ExecutorService

class StringModelLoader(context: Context) :
    GlideUtils.ContextModelLoader<String>(context, StringModelLoader.Companion::build) {

    companion object {
        private val TAG = "StringModelLoader"

        @JvmStatic
        private fun build(context: Context, executor: ExecutorService?): StringModelLoader {
            return StringModelLoader(context)
        }

        @JvmStatic
        private fun build(model: String, width: Int, height: Int): GlideUrl {
            return with(GlideUtils) { model.toGlideUrl() }
        }
    }

    class Factory(context: Context) :
        GlideUtils.ContextModelLoaderFactory<String>(context, StringModelLoader.Companion::build)
}
