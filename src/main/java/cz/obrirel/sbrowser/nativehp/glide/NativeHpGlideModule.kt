package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.a
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.okhttp.OkHttpUtils
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.Objects
import unnamed.LoaderFactory
import unnamed.c7e
import unnamed.j79

class NativeHpGlideModule : c7e() {

    companion object {
        private const val TAG = "NativeHpGlideModule"
        private val inputStreamClass = InputStream::class.java
    }

    override fun registerComponents(
        context: Context,
        glide: a,
        registry: j79
    ) {
        Objects.toString(context)
        Objects.toString(glide)
        Objects.toString(registry)
        // Every model type maps to InputStream. Each factory holds this context only weakly.
        registry.append(
            UserResponse.Box::class.java,
            inputStreamClass,
            BoxModelLoader.Factory(context)
        )

        registry.append(
            UserBoxArticle::class.java,
            inputStreamClass,
            ArticleModelLoader.Factory(context)
        )

        registry.append(
            FeedResponse.Site::class.java,
            inputStreamClass,
            FeedResponseSiteModelLoader.Factory(context)
        )

        registry.append(
            FeedResponse.PostImage::class.java,
            inputStreamClass,
            PostImageModelLoader.Factory(context)
        )

        registry.append(
            FeedResponse.Tag::class.java,
            inputStreamClass,
            FeedResponseTagModelLoader.Factory(context)
        )

        // Appended, so loaders already registered for String are tried first.
        registry.append(
            String::class.java,
            inputStreamClass,
            StringModelLoader.Factory(context)
        )

        // Uses the same client source as ContextModelLoader.
        registry.register(
            inputStreamClass,
            LoaderFactory(OkHttpUtils.getClient(context))
        )

        // Decodes ByteBuffer data straight to Drawable, alongside the stream loaders above.
        registry.append(
            "legacy_append",
            ByteBuffer::class.java,
            Drawable::class.java,
            ByteBufferDrawableNativeHpResourceDecoder()
        )
    }
}
