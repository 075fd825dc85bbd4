package cz.obrirel.ads.utils

/**
 * Logging of the advert module, written to the Android log.
 */
internal object Log {
    fun d(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }

    fun i(tag: String, message: String) {
        android.util.Log.i(tag, message)
    }

    fun e(tag: String, message: String) {
        android.util.Log.e(tag, message)
    }
}
