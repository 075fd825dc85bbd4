/*
 * Shows a single calendar row in a RecyclerView: the Czech weekday, the bold date, a name-day
 * label, clickable name-day names and an optional holiday. The Adapter reads the current time on
 * every bind and fetches the model through the supplied function, so each rebind shows the latest
 * data. Names in the model are parsed as HTML and split into a list. Each name, the holiday and
 * the date become ClickableSpans that build their link once and hand it to AdapterCallback on tap.
 * ViewHolder gives the linked TextViews a LinkMovementMethod so those spans receive taps.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.graphics.Typeface
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.model.UserResponse

import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Calendar {
    private const val TAG = "Calendar"
    private val LOCALE = Locale("cs", "CZ")
    /**
     * Both formats use the Czech locale, so day and month names come out in Czech; "d. MMMM" gives
     * the day number, a dot, a space and the month name.
     */
    private val DAY_FORMAT = SimpleDateFormat("EEEE", LOCALE)
    private val DATE_FORMAT = SimpleDateFormat("d. MMMM", LOCALE)
    private const val DOT = '.'
    private const val SPACE = ' '
    private const val COMMA = ','
    private const val LINK = "https://www.horoskopy.cz/vyklad-jmena/%s"
    private const val LINK_HOLIDAY = "https://search.obrirel.cz/?q=%s"
    /**
     * Matches runs of combining marks, which are the accents that NFD decomposition splits off
     * from their base letters.
     */
    private val DIACRITICAL_MARKS = "\\p{InCombiningDiacriticalMarks}+".toRegex()
    private const val NEW_LINE_FORMAT = "\n%s"

    @JvmStatic
    fun getDate(date: Date): String = DATE_FORMAT.format(date)

    private fun getDay(date: Date) = DAY_FORMAT.format(date)

    /**
     * Decomposes to NFD so each accented letter becomes a base letter plus marks, then strips the
     * marks, e.g. "Štěpán" becomes "Stepan".
     */
    private fun nameWithoutDiacritical(name: String) =
            normalizeName(name).replace(DIACRITICAL_MARKS, "")

    private fun normalizeName(name: String) =
            Normalizer.normalize(name, Normalizer.Form.NFD)

    /**
     * Resolves HTML tags and entities first, then splits on either ", " or " a ", e.g. "Jana, Petr
     * a Eva" yields three names; empty text yields a single empty entry.
     */
    private fun getNames(namesText: String): List<String> {
        val namesTextHtml = Html.fromHtml(
                namesText,
                Html.FROM_HTML_MODE_COMPACT
        )

        return namesTextHtml.split(", ", " a ")
    }

    /**
     * Always exposes exactly one item, and the model function is called on each bind rather than
     * once at construction.
     */
    class Adapter(private val callback: AdapterCallback,
                  private val model: () -> UserResponse.Calendar?
    ) : RecyclerView.Adapter<ViewHolder>() {
        /**
         * A single Date that is reset to the current time on each bind instead of being allocated
         * again.
         */
        private val date = Date()
        private val debugDateFormat = SimpleDateFormat("yyMMdd-HH:mm:ssZ", LOCALE)

        override fun getItemCount() = 1

        /**
         * The view type is the layout resource id itself, which onCreateViewHolder inflates
         * directly.
         */
        override fun getItemViewType(position: Int) =
                R.layout.view_holder_calendar


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(viewType, parent, false)

            return ViewHolder(
                    view
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Resetting to now means a rebind after midnight shows the new day.
            date.time = System.currentTimeMillis()

            /**
             * Name of the week's day.
             */
            val weekDay = Calendar.getDay(date).replaceFirstChar { it.uppercase() }.let { str ->
                SpannableStringBuilder().append(str).append(SPACE)
            }

            // The format's weekday is capitalised in its first letter and followed by a space so
            // it runs into the date, e.g. "pondělí" becomes "Pondělí ".
            holder.calendarWeekDay.text = weekDay

            holder.calendarDate.text = SpannableStringBuilder()
                    .append(Calendar.getDate(date), StyleSpan(Typeface.BOLD), SPAN_INCLUSIVE_EXCLUSIVE)
                    .append(DOT).also {
                        // The span covers the whole text including the trailing dot, so a tap
                        // anywhere on the date reaches onCalendarClick.
                        it.setSpan(CalendarClickSpan(callback), 0, it.length, SPAN_INCLUSIVE_EXCLUSIVE)
                    }

            holder.calendarHasNameDay.text = SpannableStringBuilder()
                    .append(SPACE)
                    .append(holder.itemView.resources.getText(R.string.nhp_nameday))

            // With no model, binding stops here, and the name-day and holiday views keep whatever
            // they held before.
            val calendar = model() ?: return
            holder.nameDay.text = SpannableStringBuilder().also { spannableStringBuilder ->
                var index = 0
                val names = Calendar.getNames(calendar.name)
                // Every name except the last is followed by ", " and the last by ".", with only
                // the names clickable, e.g. ["Jana", "Petr"] renders "Jana, Petr.".
                names.forEach { nameday ->
                    spannableStringBuilder.append(nameday,
                            NameDayClickSpan(nameday, callback),
                            SPAN_INCLUSIVE_EXCLUSIVE)

                    if (index < names.size - 1) {
                        spannableStringBuilder.append(COMMA).append(SPACE)
                    } else {
                        spannableStringBuilder.append(DOT)
                    }

                    index++
                }
            }

            // The holiday row is shown only for non-empty text; the elvis fallback below only
            // satisfies the nullable type.
            if (!TextUtils.isEmpty(calendar.holiday)) {
                holder.holiday.text = SpannableStringBuilder().apply {
                    val holiday = calendar.holiday ?: ""

                    val span = HolidayClickSpan(holiday, callback)
                    append(holiday, span, SPAN_INCLUSIVE_EXCLUSIVE)
                }
                holder.holiday.visibility = View.VISIBLE
            } else {
                holder.holiday.visibility = View.GONE
            }

            holder.debug.visibility = View.GONE
        }
    }

    /**
     * Looks up each view once, and an id missing from the layout throws IllegalStateException when
     * the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val calendarWeekDay: TextView = itemView.findViewById(R.id.view_holder_calendar_week_day)
                ?: throw IllegalStateException()
        /**
         * LinkMovementMethod is what routes taps to the ClickableSpans set on this text.
         */
        val calendarDate: TextView = (itemView.findViewById<TextView>(R.id.view_holder_calendar_date)
                ?: throw IllegalStateException()).also { it.movementMethod = LinkMovementMethod.getInstance() }
        val calendarHasNameDay: TextView = itemView.findViewById(R.id.view_holder_calendar_has_name_day)
                ?: throw IllegalStateException()
        val nameDay: TextView = (itemView.findViewById<TextView>(R.id.view_holder_name_day)
                ?: throw IllegalStateException()).also { it.movementMethod = LinkMovementMethod.getInstance() }
        val holiday: TextView = (itemView.findViewById<TextView>(R.id.view_holder_calendar)
                ?: throw IllegalStateException()).also { it.movementMethod = LinkMovementMethod.getInstance() }
        val debug: TextView = itemView.findViewById(R.id.view_holder_calendar_debug)
                ?: throw IllegalStateException()

        init {
            debug.visibility = View.GONE
        }
    }

    /**
     * [android.text.style.ClickableSpan] for clicking at date.
     */
    class CalendarClickSpan(val callback: AdapterCallback) : ClickableSpan() {
        /**
         * Notifies the callback first and then records an analytics hit.
         */
        override fun onClick(widget: View) {
            callback.onCalendarClick("nativehp_date")
            AnalyticsUtils.hitHPClick("nativeHP-date-click")
        }

        // Keeps the date text without link styling.
        override fun updateDrawState(ds: TextPaint) {
        }
    }

    class NameDayClickSpan(name: String, val callback: AdapterCallback) : ClickableSpan() {
        /**
         * The link is built once per span from the accent-free name.
         */
        private val link = LINK.format(nameWithoutDiacritical(name))

        override fun onClick(widget: View) {
            callback.onOpenNameDay(link)
        }

        /**
         * Keeps the default link colour and other drawing from super but removes the underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    class HolidayClickSpan(name: String, val callback: AdapterCallback) : ClickableSpan() {
        /**
         * Only spaces are replaced, with "+"; all other characters go into the query unchanged.
         */
        private val link = LINK_HOLIDAY.format(name.replace(" ", "+"))

        override fun onClick(widget: View) {
            callback.onOpenHoliday(link)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
