/*
 * Expose the PersistentConfig instance, and read or toggle FLAG_SECURE on the window of a Context
 * cast to AppCompatActivity.
 */
package cz.obrirel.sbrowser.extentions

import android.content.Context
import android.view.WindowManager

import cz.obrirel.sbrowser.persistance.PersistentConfig

import androidx.appcompat.app.AppCompatActivity as HostActivity

val Context.persistentConfig: PersistentConfig
    get() = PersistentConfig.getInstance(this)

// region SecuredContent
val Context.isSecuredContent: Boolean
    get() = (this as HostActivity).window?.let {
        // Bitwise test that is true when the FLAG_SECURE bit is set in the window flags; a null
        // window yields false.
        return it.attributes.flags.and(WindowManager.LayoutParams.FLAG_SECURE) != 0
    } ?: false

/**
 * Returns true whenever a window exists, even if the flag already matched, and false when there is
 * no window.
 */
fun Context.setSecuredContent(secure: Boolean): Boolean {
    return (this as HostActivity).window?.let {
        val isCurrentlySecured = isSecuredContent

        when {
            secure && !isCurrentlySecured -> {
                it.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            !secure && isCurrentlySecured -> {
                it.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            else -> {
                // Already set to the given value
            }
        }

        return true
    } ?: false
}
// endregion
