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
     * Stores the bitmap, then asks a started notification manager to refresh. Because a message 1
     * is queued only when none is pending, a burst of images leads to one refresh.
     */
    override fun onImage(image: Bitmap?) {
        _bitmap = image
        playback.playerNotificationManager?.takeIf { it.isStarted }
            ?.let {
                val handler = it.mainHandler
                if (!handler.hasMessages(1)) {
                    handler.sendEmptyMessage(1)
                }
            }
    }

    /**
     * Errors are only printed, and the previously stored bitmap is kept.
     */
    override fun onError(ex: Exception) {
        ex.printStackTrace()
    }
}
