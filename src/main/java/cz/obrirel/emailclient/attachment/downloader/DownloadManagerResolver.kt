/*
 * Checks whether the system download provider package is enabled and, when it is not, asks the
 * user to turn it on. requestIfNotEnabled reads the package's enabled setting and, only if the
 * activity is at least RESUMED, launches a main-dispatcher coroutine that shows a warning dialog.
 * Confirming the dialog opens the package's app-details settings screen. If that screen cannot be
 * resolved, it opens the general application list instead. The return value reflects the state at
 * call time, so callers get false even while the dialog is on screen.
 */
package cz.obrirel.emailclient.attachment.downloader

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import cz.obrirel.emailclient.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DownloadManagerResolver {

    private const val DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads"

    private fun onEnableDialogConfirmed(context: Context, di: DialogInterface, i: Int) {
        enableDownloadManager(context)
    }

    private fun enableDownloadManager(context: Context) {

        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.parse("package:$DOWNLOAD_MANAGER_PACKAGE_NAME")
            intent.data = uri
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            // Fallback when no activity handles the per-package details screen, so the user still
            // lands somewhere they can find the package.
            context.startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
        }
    }

    /**
     * Only the three disabled states count as off, so a package left at
     * COMPONENT_ENABLED_STATE_DEFAULT or explicitly enabled reports true.
     */
    private fun isEnabled(context: Context): Boolean {
        return when (context.packageManager.getApplicationEnabledSetting(
            DOWNLOAD_MANAGER_PACKAGE_NAME
        )) {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER -> false
            else -> true
        }
    }

    internal fun showRequestDialog(context: Context) {
        AlertDialog.Builder(context).apply {
            setTitle(R.string.emailclient_caption_warning)
            setMessage(R.string.emailclient_download_manager_enable)
            setPositiveButton(R.string.emailclient_dialog_ok) { di, i -> onEnableDialogConfirmed(context, di, i) }
            setNegativeButton(R.string.emailclient_txt_cancel, null)
        }.create().apply {
            show()
            // Outside taps no longer dismiss the dialog, so the user has to choose OK or Cancel.
            setCanceledOnTouchOutside(false)
        }
    }

    fun requestIfNotEnabled(activity: AppCompatActivity): Boolean {
        val enabled = isEnabled(activity)
        // In any state before RESUMED no dialog is shown, and the caller just receives false.
        if (!enabled && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                showRequestDialog(activity)
            }
        }
        return enabled
    }
}
