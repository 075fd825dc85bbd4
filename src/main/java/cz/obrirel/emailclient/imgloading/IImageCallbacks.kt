package cz.obrirel.emailclient.imgloading

import android.graphics.drawable.Drawable

/**
 * Both callbacks default to no-ops, so implementers override only what they need.
 */
interface IImageCallbacks {

    /**
     * Called when failed to load image from image source
     */
    fun onLoadFailed(e: Throwable) {
    }

    /**
     * Called once the image resource is ready
     */
    fun onResourceReady(resource: Drawable?) {
    }
}
