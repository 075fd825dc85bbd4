package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import com.bumptech.glide.load.model.GlideUrl
import java.util.concurrent.Executor

class StringModelLoader(context: Context) :
    GlideUtils.ContextModelLoader<String>(context, StringModelLoader.Companion::build) {

    companion object {
        private val TAG = "StringModelLoader"

        /**
         * The executor is not used; each call returns a new loader bound to the given context.
         */
        @JvmStatic
        private fun build(context: Context, executor: Executor): StringModelLoader {
            return StringModelLoader(context)
        }

        /**
         * Width and height are ignored, so every request for a string maps to the same URL.
         */
        @JvmStatic
        private fun build(model: String, width: Int, height: Int): GlideUrl {
            return GlideUtils.toGlideUrl(model)
        }
    }

    class Factory(context: Context) :
        GlideUtils.ContextModelLoaderFactory<String>(context, StringModelLoader.Companion::build)
}
