/*
 * PanelState keeps a panel's saved WebView state as Base64 text tied to panelId, in the
 * "panel_state" table. encodeState takes the byte array stored under one Bundle key and encodes it
 * without line breaks, refusing results of 1 MB or more. decodeState reverses this into a fresh
 * Bundle holding only that key. Either direction logs any exception as non-fatal and returns null.
 */
package cz.obrirel.sbrowser.model

import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import cz.obrirel.sbrowser.analytics.Analytics

class PanelState() : DataModel() {

    /**
     * -1 is the default until the panel's id is supplied.
     */
    var panelId: Long? = -1L

    var stateBase64: String? = null

    override val tableName: String
        get() = TABLE_NAME

    /**
     * Builds a new Bundle on each call, or returns null when no state is stored or it cannot be
     * decoded.
     */
    fun restoreSavedState(): Bundle? {
        return decodeState(stateBase64)
    }

    constructor(panelId: Long) : this() {
        this.panelId = panelId
    }

    companion object {

        const val TABLE_NAME = "panel_state"
        private const val KEY_WEBVIEW_STATE = "WEBVIEW_CHROMIUM_STATE"
        const val MAX_STATE_COUNT = 10
        private const val MAX_STATE_SIZE = 1048576 // 1 MB

        private const val SERIAL_VERSION_UID = 4194859898252445789L

        fun decodeState(stateBase64: String?): Bundle? {
            try {
                // Null or empty input returns null without logging. Malformed Base64 throws, is
                // logged and also yields null.
                if (!TextUtils.isEmpty(stateBase64)) {
                    val savedState = Bundle()
                    savedState.putByteArray(KEY_WEBVIEW_STATE, Base64.decode(stateBase64, Base64.NO_WRAP))
                    return savedState
                }
            } catch (e: Exception) {
                Analytics.logNonFatalException(e)
            }

            return null
        }

        fun encodeState(savedState: Bundle?): String? {
            try {
                if (savedState != null && savedState.containsKey(KEY_WEBVIEW_STATE)) {
                    val stateBytes = savedState.getByteArray(KEY_WEBVIEW_STATE)
                    if (stateBytes != null) {
                        var stateBytesLength = stateBytes.size
                        // estimate the base64 length of the byte array
                        stateBytesLength = stateBytesLength * 4 / 3
                        // round it up to a multiple of 4
                        stateBytesLength = stateBytesLength + 3 and 3.inv()

                        // The estimate lets oversized arrays be rejected before encoding. The
                        // check on the encoded string's length is the final one.
                        if (stateBytesLength < MAX_STATE_SIZE) {
                            val stateString = Base64.encodeToString(stateBytes, Base64.NO_WRAP)
                            if (stateString.length < MAX_STATE_SIZE) {
                                return stateString
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Analytics.logNonFatalException(e)
            }

            return null
        }
    }
}
