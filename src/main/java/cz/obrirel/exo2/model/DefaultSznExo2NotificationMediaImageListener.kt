package cz.obrirel.exo2.model

import android.graphics.Bitmap
import android.net.Uri

import cz.obrirel.exo2.SznExo2Playback
import cz.obrirel.exo2.iface.ImageListener

class DefaultSznExo2NotificationMediaImageListener(
    val playback: SznExo2Playback
) :
    ImageListener {
    private var _bitmap: Bitmap? = null;
    val bitmap get() = _bitmap
    private var _bitmapUri: Uri? = Uri.EMPTY;
    var bitmapUri: Uri?
        get() = _bitmapUri
        set(value) {
            _bitmapUri = value
        }

    /**
     * Stores the bitmap, then asks the notification manager to refresh; the manager merges a burst
     * of such requests into one update.
     */
    override fun onImage(image: Bitmap?) {
        _bitmap = image
        playback.playerNotificationManager?.invalidate()
    }

    /**
     * Errors are only printed, and the previously stored bitmap is kept.
     */
    override fun onError(ex: Exception) {
        ex.printStackTrace()
    }
}
