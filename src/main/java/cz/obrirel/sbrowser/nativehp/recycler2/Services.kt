/*
 * Builds the services row at the top of the home page as a one-item RecyclerView adapter. Its view
 * holder nests a horizontal list of shortcut tiles and a frame for one expanded panel. Data
 * reaches the adapter through the two with() overloads. Each data change, tile tap or close tap
 * rebinds item 0, which rebuilds the tile labels and re-inflates the panel chosen by expandedItem.
 * Taps on tiles and panel content go to AdapterCallback, and WeatherBinding fills the weather
 * panel.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.databinding.ViewHolderServicesBinding
import cz.obrirel.sbrowser.databinding.ViewHolderServicesEmailExpandedBinding
import cz.obrirel.sbrowser.databinding.ViewHolderServicesEmailLineBinding
import cz.obrirel.sbrowser.databinding.ViewHolderServicesWeatherExpandedBinding
import cz.obrirel.sbrowser.nativehp.model.EmailDataWrapper
import cz.obrirel.sbrowser.nativehp.model.WeatherResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The services row at the top of the home page: weather and e-mail, which expand in place below
 * the row, and the calendar, podcasts, read-later and maps shortcuts.
 */
object Services {
    /** No service is expanded. */
    const val EXPANDED_NONE = 0
    /** The weather forecast is expanded (the value analytics reports as weather). */
    const val EXPANDED_WEATHER = 1
    /** The recent e-mails are expanded (the value analytics reports as e-mail). */
    const val EXPANDED_EMAIL = 2

    /**
     * A portal destination: the link opened for it and the string resource of its title.
     */
    class Service(val link: String, @StringRes val title: Int)

    @JvmField
    val EMAIL = Service("https://email.obrirel.cz/", R.string.nhp_service_email)

    @JvmField
    val CALENDAR = Service("https://kalendar.obrirel.cz", R.string.nhp_service_calendar)

    @JvmField
    val WEATHER = Service("https://pocasi.obrirel.cz/", R.string.nhp_service_weather)

    /** The portal services that a signed-in user enters through the sign-in hand-off (goto). */
    @JvmField
    val GOTO_SERVICES = listOf(EMAIL, CALENDAR)

    /**
     * Shared formatter for forecast days, showing day and month only; SimpleDateFormat keeps
     * mutable state, so calls on these instances must stay on one thread.
     */
    private val DATE_FORMAT = SimpleDateFormat("d. M.", Locale("cs", "CZ"))
    /**
     * Shared formatter for e-mail arrival times: day, month and 24-hour time.
     */
    private val TIME_FORMAT = SimpleDateFormat("d. M. HH:mm", Locale("cs", "CZ"))

    /** The shortcuts of the row, in order. */
    private enum class Tile(@StringRes val title: Int) {
        /**
         * Declaration order is the tile order: the labels are built from values(), and a tapped
         * position is looked up in values() again, so both stay in step.
         */
        WEATHER(R.string.nhp_service_weather),
        EMAIL(R.string.nhp_service_email),
        CALENDAR(R.string.nhp_service_calendar),
        PODCASTS(R.string.nhp_service_podcasts),
        READ_LATER(R.string.nhp_service_read_later),
        MAPY(R.string.nhp_service_mapy)
    }

    class Adapter(private val callback: AdapterCallback) : RecyclerView.Adapter<ServicesViewHolder>() {

        /**
         * The open panel, one of the EXPANDED_ constants; only one panel can be open, and the
         * value changes only through toggle() and the close button.
         */
        var expandedItem: Int = EXPANDED_NONE
            private set

        /**
         * These stay null until data arrives; until then the tiles show plain titles and the
         * weather panel shows an empty forecast.
         */
        private var weatherDays: List<WeatherResponse.Day>? = null
        private var emailData: EmailDataWrapper? = null

        /**
         * Stores the forecast and rebinds the single row, so the weather tile label and an open
         * weather panel pick it up.
         */
        fun with(weatherDays: List<WeatherResponse.Day>?) {
            this.weatherDays = weatherDays
            notifyItemChanged(0)
        }

        /**
         * Same for e-mail: the unread count goes into the label, and the message list goes into an
         * open e-mail panel.
         */
        fun with(emailDataWrapper: EmailDataWrapper?) {
            this.emailData = emailDataWrapper
            notifyItemChanged(0)
        }

        fun refresh() {
            notifyItemChanged(0)
        }

        /**
         * The whole row is one item, which is why every change notifies position 0.
         */
        override fun getItemCount() = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServicesViewHolder {
            val binding = ViewHolderServicesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ServicesViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ServicesViewHolder, position: Int) {
            val context = holder.itemView.context
            // Labels are rebuilt on every bind, so a data change shows as soon as item 0 is
            // rebound.
            holder.tiles.labels = Tile.values().map { label(context, it) }
            holder.tiles.onClick = { index -> onTileClick(index) }
            holder.binding.viewHolderServicesCloseButton.setOnClickListener {
                // The callback is told which panel was open before the value is reset to none.
                callback.onChevronClick(expandedItem)
                expandedItem = EXPANDED_NONE
                notifyItemChanged(0)
            }
            bindExpanded(holder, context)
        }

        /**
         * If the first day's maximum is 21, the label is the title, a space, 21 and the Celsius
         * string; 3 unread e-mails give the title followed by (3). Missing data, zero unread and
         * all other tiles give the plain title.
         */
        private fun label(context: Context, tile: Tile): String {
            val title = context.getString(tile.title)
            return when (tile) {
                Tile.WEATHER -> weatherDays?.firstOrNull()
                    ?.let { "$title ${it.getMaxTemperature()}${context.getString(R.string.widget_celsius)}" } ?: title
                Tile.EMAIL -> emailData?.takeIf { it.unread > 0 }?.let { "$title (${it.unread})" } ?: title
                else -> title
            }
        }

        private fun onTileClick(index: Int) {
            when (Tile.values()[index]) {
                Tile.WEATHER -> {
                    // The weather panel opens for every user, after the callback has seen the tap.
                    callback.onWeatherClick(index)
                    toggle(EXPANDED_WEATHER)
                }
                Tile.EMAIL -> {
                    callback.onEmailClick(index)
                    // A signed-out user gets the login screen instead, with the e-mail link as
                    // both arguments, and expandedItem stays unchanged.
                    if (callback.isUserLogIn()) toggle(EXPANDED_EMAIL)
                    else callback.onShowLoginScreen(EMAIL.link, EMAIL.link)
                }
                Tile.CALENDAR -> callback.onCalendarClick(CALENDAR.link)
                Tile.PODCASTS -> callback.openPodcasts()
                Tile.READ_LATER -> callback.openReadLater()
                Tile.MAPY -> callback.openAppMapy()
            }
        }

        private fun toggle(type: Int) {
            // Tapping the open panel's tile closes it; any other tile replaces the open panel, so
            // weather tapped while e-mail is open gives EXPANDED_WEATHER.
            expandedItem = if (expandedItem == type) EXPANDED_NONE else type
            notifyItemChanged(0)
        }

        private fun bindExpanded(holder: ServicesViewHolder, context: Context) {
            val binding = holder.binding
            val frame = binding.viewHolderServicesExpandFrame
            // Old panel views are removed first, because every rebind inflates a fresh panel and
            // the panels would otherwise pile up.
            frame.removeAllViews()
            // The wrapper is hidden when nothing is expanded, so the row takes no space for an
            // empty frame.
            binding.viewHolderServicesExpandFrameWrapper.visibility =
                if (expandedItem == EXPANDED_NONE) View.GONE else View.VISIBLE
            val inflater = LayoutInflater.from(context)
            when (expandedItem) {
                EXPANDED_WEATHER -> {
                    val weather = ViewHolderServicesWeatherExpandedBinding.inflate(inflater, frame, true)
                    // No location is passed, so the panel label falls back to the weather title.
                    WeatherBinding(weather, callback).fillUi(context, weatherDays ?: emptyList(), null)
                }
                EXPANDED_EMAIL -> {
                    val email = ViewHolderServicesEmailExpandedBinding.inflate(inflater, frame, true)
                    email.viewHolderServicesEmailExpandedInbox.setOnClickListener { callback.onOpenEmailInbox() }
                    email.viewHolderServicesEmailExpandedCompose.setOnClickListener { callback.onOpenEmailCompose() }
                    // One line per message, in list order, and the index passed on is the
                    // message's position in that list. Without data no lines are added, but inbox
                    // and compose still respond.
                    emailData?.messages?.forEachIndexed { index, message ->
                        val line = ViewHolderServicesEmailLineBinding.inflate(inflater, email.viewHolderServicesEmailRows, true)
                        line.viewHolderServicesEmailLineFrom.text = message.from
                        line.viewHolderServicesEmailLineSubject.text = message.subject
                        // Date reads the timestamp as milliseconds since the epoch.
                        line.viewHolderServicesEmailLineDate.text = TIME_FORMAT.format(Date(message.timestamp))
                        line.root.setOnClickListener { callback.onOpenEmailMessage(message.id, index) }
                    }
                }
            }
        }
    }

    class ServicesViewHolder(val binding: ViewHolderServicesBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Each holder owns its tile adapter, and the outer adapter refills it on every bind.
         */
        val tiles = TileAdapter()

        init {
            binding.viewHolderServicesRecycler.layoutManager =
                LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            binding.viewHolderServicesRecycler.adapter = tiles
        }
    }

    /** The row of shortcuts: one text each. */
    class TileAdapter : RecyclerView.Adapter<TileAdapter.TileViewHolder>() {
        var labels: List<String> = emptyList()
            set(value) {
                field = value
                // Any new list redraws every tile; no item diffing is done.
                notifyDataSetChanged()
            }
        /**
         * Receives the tapped tile's position; it does nothing until set.
         */
        var onClick: (Int) -> Unit = {}

        class TileViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun getItemCount() = labels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder {
            val text = TextView(parent.context)
            // 8 dp converted to pixels, for example 16 px at density 2.0.
            val padding = (8 * parent.resources.displayMetrics.density).toInt()
            text.setPadding(padding, padding, padding, padding)
            return TileViewHolder(text)
        }

        override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
            holder.text.text = labels[position]
            // The position is read at tap time rather than captured at bind time, so it follows
            // later moves of the holder.
            holder.text.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        }
    }

    /** The expanded weather: the place, the forecast for the next days and a link to the details. */
    class WeatherBinding(
        private val binding: ViewHolderServicesWeatherExpandedBinding,
        private val callback: AdapterCallback
    ) {
        /**
         * Each day becomes one label of a fresh TileAdapter whose onClick keeps the no-op default,
         * so forecast entries ignore taps.
         */
        fun fillUi(context: Context, days: List<WeatherResponse.Day>, location: String?) {
            binding.viewHolderServicesWeatherLabel.text = location ?: context.getString(R.string.nhp_service_weather)
            val celsius = context.getString(R.string.widget_celsius)
            val forecast = TileAdapter()
            forecast.labels = days.map { day ->
                val date = try {
                    // localDate is parsed as year-month-day and reformatted to day and month; a
                    // parse failure or null result falls back to the raw string.
                    SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day.localDate)?.let { DATE_FORMAT.format(it) }
                } catch (e: Exception) {
                    null
                }
                "${date ?: day.localDate} ${day.getMaxTemperature()}$celsius"
            }
            binding.viewHolderServicesContainer.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding.viewHolderServicesContainer.adapter = forecast
            // Only the details link opens anything, and it opens the weather service's link.
            binding.viewHolderServicesWeatherMore.setOnClickListener { callback.onOpenWeatherDetail(WEATHER.link) }
        }
    }
}
