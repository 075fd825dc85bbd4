package cz.obrirel.emailclient.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

/**
 * Copies text to the system clipboard under the given label and confirms it with a short toast.
 */
object ClipboardUtils {
    fun copyToClipboard(context: Context, label: String, text: String, confirmation: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        Toast.makeText(context, confirmation, Toast.LENGTH_SHORT).show()
    }
}
