/*
 * Email is one stored message row kept under an alarm: body, date, a flag string, folder, message
 * ID, subject and a raw sender line. Its helpers derive display values from those fields. The
 * sender helpers split a "Name <address>" line into its parts or escape it for HTML. The flag
 * helpers read the flag as JSON and, when that parse throws, fall back to looking for marker
 * letters.
 */
package cz.obrirel.sbrowser.model.widgets

import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.helper.DateTimeUtils
import cz.obrirel.sbrowser.loader.core.model.EmailRecentMessageFlags
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class Email : AbstractModel() {
    // =========================================================================
    // Instance Variables
    // =========================================================================

    var body: String? = null
    var date: Date? = null
    var flag: String? = null
    var folder: String? = null
    var messageId: Long = 0
    var subject: String? = null
    var fromAddress: String = ""

    // =========================================================================
    // Methods
    // =========================================================================

    fun formatDate(context: Context): String? {
        // A date that is neither today nor yesterday is shown as day, month and year, with no
        // leading zeros on day or month.
        val dateFormat = SimpleDateFormat("d. M. yyyy", Locale("cs_CZ"))
        val dateFormatHour = SimpleDateFormat("HH:mm", Locale("cs_CZ"))

        val cal = Calendar.getInstance()

        var label: String? = null

        if (date != null) {
            // A null date skips all formatting, and the method returns null.
            cal.time = date

            val relativeDaysCount = DateTimeUtils.getRelativeDaysCount(cal, 2)

            // 0 means today, -1 yesterday
            label = when (relativeDaysCount) {
                0 -> context.getString(R.string.today) + " - " + dateFormatHour.format(date!!)
                -1 -> context.getString(R.string.yesterday) + " - " + dateFormatHour.format(date!!)
                else -> dateFormat.format(date!!)
            }
        }

        return label
    }

    fun getFromAddressHtml(): String {
        // Only angle brackets are escaped, so "Name <x>" becomes "Name &lt;x&gt;". Ampersands and
        // quotes pass through unchanged.
        return fromAddress.replace("<", "&lt;").replace(">", "&gt;")
    }

    fun getFromEmail(): String? {
        // Captures the text inside the first pair of angle brackets. A line with no bracketed part
        // returns an empty string, not null.
        val emailPattern = Pattern.compile("^[^<]*<([^>]+)>")
        val matcher = emailPattern.matcher(fromAddress)

        return if (matcher.find()) {
            // Surrounding blanks inside the brackets are removed, so " Ann < x > " yields "x".
            matcher.group(1)?.trim()
        } else {
            ""
        }
    }

    fun getFromName(): String {
        // Takes everything before the first '<'. A line that is empty or starts with '<' does not
        // match, and the result is "".
        val namePattern = Pattern.compile("^([^<]+)")
        val matcher = namePattern.matcher(fromAddress)

        if (matcher.find()) {
            val cs = matcher.group(1)

            if (cs != null) {
                var start = 0
                var end = cs.length - 1
                var startFound = false

                // Trims characters up to and including space from both ends
                while (start <= end) {
                    val index = if (!startFound) start else end
                    // Any character whose code is at most that of a space counts as blank, which
                    // includes control characters.
                    val match = cs[index] <= ' '

                    if (!startFound) {
                        if (!match) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else {
                        if (!match) {
                            break
                        }
                        end--
                    }
                }

                // Input of only blanks moves start past end, so subSequence(start, start) returns
                // "". For example, "  Ann <x>" returns "Ann".
                return cs.subSequence(start, end + 1).toString()
            }
        }

        return ""
    }

    fun hasAttachment(): Boolean =
        try {
            // A null flag makes Gson return null, which yields false rather than an exception.
            val dto = Application.gson.fromJson(flag,
                EmailRecentMessageFlags::class.java)
            dto?.hasAttachments == true
        } catch (e: JsonSyntaxException) {
            Analytics.logNonFatalException(e)
            // Used only when the flag is not valid JSON. An 'X' anywhere in the raw flag string
            // counts as having an attachment.
            !TextUtils.isEmpty(flag) && flag != null && flag!!.contains("X")
        }

    @Suppress("unused")
    fun isUnread(): Boolean =
        try {
            val dto = Application.gson.fromJson(flag,
                EmailRecentMessageFlags::class.java)
            // A parsed object whose unread value is missing (null) counts as unread; only an
            // explicit false marks the message as read.
            dto != null && dto.unread != false
        } catch (e: JsonSyntaxException) {
            Analytics.logNonFatalException(e)
            // When the flag is not valid JSON, a 'U' anywhere in the raw string counts as unread.
            !TextUtils.isEmpty(flag) && flag != null && flag!!.contains("U")
        }

    // =========================================================================
    // Companion Object
    // =========================================================================

    companion object {
        const val TABLE_NAME = "emails"

        private const val SERIAL_VERSION_UID: Long = -8669829439368906500L
    }

    // =========================================================================
    // DataModel Implementation
    // =========================================================================

    override val tableName: String
        get() = TABLE_NAME
}
