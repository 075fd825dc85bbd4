package cz.obrirel.sbrowser.helpers

import android.content.Context
import android.net.Uri
import java.io.BufferedReader
import java.io.InputStreamReader

object HtmlFileHelper {
    @JvmStatic
    fun getContent(context: Context, url: String): String {
        val uri = Uri.parse(url)
        val buffer = StringBuilder()
        // A null stream from the resolver yields an empty string rather than an exception. Lines
        // are appended with a newline after each.
        context.applicationContext.contentResolver.openInputStream(uri)?.use {
            BufferedReader(InputStreamReader(it)).use { bf ->
                bf.lineSequence().forEach { line ->
                    buffer.append(line).append('\n')
                }
            }
        }
        return buffer.toString()
    }
}
