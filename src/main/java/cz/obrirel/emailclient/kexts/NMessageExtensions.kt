/*
 * Builds a plain-text header with sender, date and subject, each line starting with a localized
 * label and ending with the caller's newLine string.
 */
package cz.obrirel.emailclient.kexts

import android.content.Context
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NMessage
import java.text.SimpleDateFormat
import java.util.Locale

fun NMessage.buildMessageHeader(context: Context, newLine: String): String {
    // Day and month are unpadded, and a literal 'v' separates the date from the 24-hour time.
    val simpleDateFormat = SimpleDateFormat("d. M. yyyy 'v' HH:mm:ss", Locale("cs_CZ"))
    return context.getString(R.string.emailclient_inline_message_from) +
            NContact.contactsToString(this.from.items, true) + newLine +
            context.getString(R.string.emailclient_inline_message_date) +
            simpleDateFormat.format(this.timestamp) + newLine +
            context.getString(R.string.emailclient_inline_message_subject) +
            this.subject + newLine
}
