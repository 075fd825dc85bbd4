package cz.obrirel.exo2.iface

import android.graphics.Bitmap

/**
 * Receives an image loaded in the background, or the error that stopped it.
 */
interface ImageListener {
    fun onImage(image: Bitmap?)

    fun onError(ex: Exception)
}
