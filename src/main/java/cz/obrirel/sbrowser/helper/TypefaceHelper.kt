package cz.obrirel.sbrowser.helper

import android.content.Context
import android.graphics.Typeface

/**
 * Loads the app's fonts from assets/fonts/<name>.ttf once each and keeps them, since every
 * Typeface.createFromAsset call reads the file again.
 */
object TypefaceHelper {

    private val cache = HashMap<String, Typeface>()

    @JvmStatic
    fun get(context: Context, name: String): Typeface = synchronized(cache) {
        cache.getOrPut(name) {
            Typeface.createFromAsset(context.applicationContext.assets, "fonts/$name.ttf")
        }
    }
}
