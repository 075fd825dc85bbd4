/*
 * Carries out the debug screen's user actions for a fragment. Sharing exports the view model's
 * log, writes it to a file in the provider's log folder, wraps that file in a content URI and
 * fires a share intent, showing a toast when this fails. Showing a description pretty-prints it
 * when it parses as JSON, then opens a dialog whose Copy button puts the original unformatted text
 * on the clipboard.
 */
package cz.obrirel.emailclient.debug.view

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import android.content.Intent
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.debug.logger.LogFileWriter
import cz.obrirel.emailclient.debug.viewmodel.IDebugViewModel
import cz.obrirel.emailclient.utils.ContextUtils
import cz.obrirel.kommons.kexts.logE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class DebugViewActions(private val fragment: Fragment, private val viewModel: IDebugViewModel) : IDebugViewActions {

    override fun shareDebugLog() {
        // Without a configured log file provider there is nowhere to write the log, so sharing
        // silently does nothing.
        val logFileProvider = EmailClientApplication.configuration.logFileProvider ?: return
        fragment.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            val debugLog = viewModel.exportLog()
            val context = fragment.requireContext()
            // A missing folder or a failed write ends the share without any toast.
            val logFolder = logFileProvider.getLogFolder(context) ?: return@launch
            val logFile = LogFileWriter.writeToFile(logFolder, "debug_log", debugLog) ?: return@launch
            try {
                val uri = logFileProvider.getUriForFile(context, logFile)
                val intent = ShareCompat.IntentBuilder(context)
                    .apply {
                        uri?.let { addStream(it) }
                    }
                    .intent
                    .apply {
                        data = uri
                        // Grants the receiving app read access to the attached URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                // Shows the failure toast instead when no activity resolves the intent.
                if (ContextUtils.checkActivityForIntent(context, intent)) {
                    ContextUtils.startActivity(context, intent)
                } else {
                    Toast.makeText(context, R.string.debug_log_export_failed, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(context, R.string.debug_log_export_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun showFullDescription(summary: String, description: String) {
        val formatted = try {
            // Indents by 2 per level; input that is not a JSON object, such as an array or plain
            // text, throws and falls back to the raw string.
            JSONObject(description).toString(2)
        } catch (t: Throwable) {
            logE("parse json ${t.message}")
            description
        }
        MaterialAlertDialogBuilder(fragment.requireActivity())
            .setTitle(summary)
            .setMessage(formatted)
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton("Copy") { dialog, _ ->
                ContextUtils.copyToClipboard(fragment.requireContext(), "debug text", description)
                dialog.dismiss()
            }
            .show()
    }
}
