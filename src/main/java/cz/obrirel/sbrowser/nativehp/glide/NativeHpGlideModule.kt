/*
 * Registers the native homepage's image model types with Glide when the library's components are
 * set up. Each homepage model class and String gets a loader factory producing InputStreams,
 * appended after loaders already registered for the same pair. GlideUrl loading is replaced by one
 * backed by the OkHttp client from OkHttpUtils, and ByteBuffer data gains a decoder to Drawable in
 * the legacy append bucket.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.okhttp.OkHttpUtils
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.Objects

class NativeHpGlideModule : LibraryGlideModule() {

    companion object {
        private const val TAG = "NativeHpGlideModule"
        private val inputStreamClass = InputStream::class.java
    }

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        Objects.toString(context)
        Objects.toString(glide)
        Objects.toString(registry)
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

        // Appending places this String loader after Glide's built-in String loaders.
        registry.append(
            String::class.java,
            inputStreamClass,
            StringModelLoader.Factory(context)
        )

        // replace removes the existing GlideUrl-to-InputStream loaders first, so plain GlideUrl
        // loads use this client instead of Glide's default network stack.
        registry.replace(
            GlideUrl::class.java,
            inputStreamClass,
            OkHttpUrlLoader.Factory(OkHttpUtils.getClient(context))
        )

        registry.append(
            "legacy_append",
            ByteBuffer::class.java,
            Drawable::class.java,
            ByteBufferDrawableNativeHpResourceDecoder()
        )
    }
}
