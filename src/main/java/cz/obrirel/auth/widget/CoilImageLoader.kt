package cz.obrirel.auth.widget

import android.content.Context
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.BitmapFactoryDecoder.Factory as DecoderFactory

object CoilImageLoader {

    private var imageLoader: ImageLoader? = null

    fun getImageLoader(context: Context): ImageLoader {
        // Every call builds a new loader with DecoderFactory and replaces the stored one.
        return ImageLoader.Builder(context).components(
            ComponentRegistry.Builder().add(DecoderFactory()).build()
        ).build().also {
            imageLoader = it
        }

    }

}
