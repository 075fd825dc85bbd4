/*
 * Supplies PendingIntent mutability flags that work across Android versions.
 */
package cz.obrirel.emailclient.utils

import android.app.PendingIntent
import android.os.Build

class PendingIntentUtils {

    companion object {
        val FLAG_IMMUTABLE_COMPAT: Int
            get() {
                return PendingIntent.FLAG_IMMUTABLE
            }

        val FLAG_MUTABLE_COMPAT: Int
            get() {
                // FLAG_MUTABLE exists only from API 31 (S). Earlier versions get 0, which adds
                // nothing when OR-ed with other flags.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_MUTABLE
                } else 0
            }
    }
}
