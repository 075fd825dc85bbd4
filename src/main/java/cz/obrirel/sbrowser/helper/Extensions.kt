package cz.obrirel.sbrowser.helper

import android.content.ClipboardManager
import android.content.Context

object Extensions {

    /** True when [text] is not empty and equals the text on the clipboard (it was pasted). */
    @JvmStatic
    fun isInClipboard(text: String?, context: Context): Boolean {
        if (text.isNullOrEmpty()) return false
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        val clip = clipboard.primaryClip ?: return false
        if (clip.itemCount == 0) return false
        return clip.getItemAt(0).coerceToText(context)?.toString() == text
    }
}
