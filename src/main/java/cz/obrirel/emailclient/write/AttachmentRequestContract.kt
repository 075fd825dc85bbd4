/*
 * Defines the activity-result contract for picking attachments. It builds a GET_CONTENT intent for
 * any openable file type, and only an OK result that carries an Intent becomes an
 * AttachmentPickerResult.
 */
package cz.obrirel.emailclient.write

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

internal class AttachmentRequestContract :
    ActivityResultContract<Unit, AttachmentPickerResult?>() {

    override fun createIntent(context: Context, input: Unit): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            // Multiple selection is allowed, so the returned Intent may carry several URIs in its
            // ClipData instead of a single data URI.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): AttachmentPickerResult? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            AttachmentPickerResult(intent)
        } else {
            null
        }
    }
}
