package cz.obrirel.auth.widget

import android.content.Context
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.BitmapFactoryDecoder

object CoilImageLoader {

    private var imageLoader: ImageLoader? = null

    fun getImageLoader(context: Context): ImageLoader {
        // Every call builds a new loader with BitmapFactoryDecoder.Factory and replaces the stored one.
        return ImageLoader.Builder(context).components(
            ComponentRegistry.Builder().add(BitmapFactoryDecoder.Factory()).build()
        ).build().also {
            imageLoader = it
        }

    }

}
