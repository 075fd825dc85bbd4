/*
 * A Glide ResourceDecoder that turns a ByteBuffer into a Drawable. It only claims data whose
 * format Glide's DefaultImageHeaderParser cannot identify. Glide calls handles first and then
 * decode. decode passes the buffer to GlideUtils.toDrawable and wraps a non-null result in a
 * PictureDrawableResource.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import java.io.IOException
import java.nio.ByteBuffer
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser

class ByteBufferDrawableNativeHpResourceDecoder : ResourceDecoder<ByteBuffer, Drawable> {
    private val imageHeaderParser: ImageHeaderParser = DefaultImageHeaderParser()

    // Only takes data whose image type the header parser cannot recognise
    @Throws(IOException::class)
    override fun handles(source: ByteBuffer, options: Options): Boolean {
        Log.d(TAG, "handles::${source.toString()}::${options.toString()}")
        // An UNKNOWN result means none of the formats the parser recognises matched, so known
        // image formats are left to other decoders.
        return imageHeaderParser.getType(source) == ImageType.UNKNOWN
    }

    override fun decode(
        source: ByteBuffer,
        width: Int,
        height: Int,
        options: Options
    ): Resource<Drawable>? {
        val buffer = source
        // Any exception from the conversion is logged and becomes null, just like a null drawable;
        // a null return is Glide's signal that this decoder produced no resource.
        return try {
            val drawable = GlideUtils.toDrawable(buffer)
            if (drawable != null) PictureDrawableResource(drawable) else null
        } catch (e: Exception) {
            Log.e(TAG, "decode: ", e)
            null
        }
    }

    companion object {
        private val TAG = ByteBufferDrawableNativeHpResourceDecoder::class.java.simpleName
    }
}
