package cz.obrirel.podcast.util.graphics

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap

/** Bitmap helpers for the artwork shown in the lists. */
object GraphicsUtil {

    /** The image an [ImageView] shows, as a bitmap (one transparent pixel while it shows none). */
    fun getBitmap(view: ImageView): Bitmap =
        view.drawable?.toBitmap() ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
