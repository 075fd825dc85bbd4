/*
 * Drives a home-page app widget that shows random cached articles, current weather and a name-day
 * or holiday line, and sizes its rows from the stored widget height. updateRemoteView is the entry
 * point: it fills in default heights if needed, calls setLayout to choose how many article rows
 * are visible, then getUpdatedViews to load this widget's article, weather and name-day rows by
 * alarm id and bind text, images and click intents. onAppWidgetOptionsChanged saves new heights
 * and redraws through the same path. onDeleted clears the cached rows, and the remaining callbacks
 * keep a per-type widget count and log analytics.
 */
package cz.obrirel.sbrowser.widgets

import android.app.PendingIntent
import android.app.SearchManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.analytics.IntentProxyService
import cz.obrirel.sbrowser.common.ServiceUtils
import cz.obrirel.sbrowser.helper.ImageUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.dao.widgets.AlarmModelDAO
import cz.obrirel.sbrowser.model.widgets.AbstractModel
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.model.widgets.ContentArticle
import cz.obrirel.sbrowser.model.widgets.Nameday
import cz.obrirel.sbrowser.model.widgets.Type
import cz.obrirel.sbrowser.model.widgets.Weather
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model.WeatherItem
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model.WeatherModel
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion
import cz.obrirel.sbrowser.view.ViewUtils

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min


open class HomepageWidgetProvider : AbstractUPartWidgetProvider() {

    /**
     * Minimum height in dp that setLayout treats as the default size (always two rows); also the
     * minimum stored for a widget that has no size yet.
     */
    private val DEFAULT_HEIGHT_DP: Int = 128
    /**
     * Height unit in dp for one article row; setLayout divides the widget height by twice this
     * value.
     */
    private val ITEM_HEIGHT_DP: Int = 74
    private fun getRandomArticles(articles: List<ContentArticle>, num: Int): List<ContentArticle>{
        val list = articles.toMutableList()
        val returnList = mutableListOf<ContentArticle>()
        // With at most num articles, the list is returned as is, in its original order, with
        // nothing picked at random.
        if (list.size <= num) return list
        while (returnList.size <= num) {
            val article = list.random()
            // Articles already picked are skipped, and contains compares with equals, so the
            // result holds no two equal articles.
            if (!returnList.contains(article)) {
                returnList.add(article)
            }
        }
        return returnList
    }

    private fun getUpdatedViews(context: Context, remoteViews: RemoteViews?, widget: Alarm, numVisibleItems: Int): RemoteViews {
        // When no RemoteViews is passed in, a fresh one is built from the layout of the widget's
        // type.
        val views = remoteViews ?: RemoteViews(context.packageName, widget.type.widgetLayoutId)

        // All three queries select rows by the Alarm's id rather than the widget id, so they match
        // what onDeleted removes.
        val articles = AbstractModel.daoOf(ContentArticle::class.java).getByQuery("alarmId=\"" + widget.id.toString() + "\"") as List<ContentArticle>?
        val weather = AbstractModel.daoOf(Weather::class.java).getByQuery("alarmId=\"" + widget.id.toString() + "\"") as List<Weather>
        val namesday = AbstractModel.daoOf(Nameday::class.java).getByQuery("alarmId=\"" + widget.id.toString() + "\"") as List<Nameday>
        // The search hint is wired before the empty check, so search still works while the loading
        // state is shown.
        setSearchListener(context, views, widget.widId!!)
        // With no cached articles, only the progress view is shown, and weather, name day and the
        // open-app click are not bound in this pass.
        if (articles.isNullOrEmpty()) {
            views.setViewVisibility(R.id.progress, View.VISIBLE)
            views.setViewVisibility(R.id.content_container, View.GONE)
            return views
        }
        val randomArticles = getRandomArticles(articles, 4)
        views.setViewVisibility(R.id.progress, View.GONE)
        views.setViewVisibility(R.id.content_container, View.VISIBLE)
        // The open-app click goes on the whole content container; each article slot then sets its
        // own click on its row.
        setOpenAppListener(context, views)
        setWeather(context, views, weather[0], widget.widId!!)
        setNamesday(context, views, namesday[0])
        setNameDaySearchListener(context, views, widget.widId!!, namesday[0])
        // With no numbered rows, only the default slot is filled, from the first picked article,
        // with a count of 1 and no source view (-1).
        if (numVisibleItems == 0) {
            setArticle(
                0,
                context,
                randomArticles,
                1,
                views,
                R.id.homepage_item_default,
                R.id.homepage_item_image,
                R.id.homepage_item_label,
                -1
            )
            return views
        }
        // Row n shows the picked article at position n, so with numVisibleItems = 2 rows 1 and 2
        // show positions 1 and 2, and both intents carry a count of 2.
        if (numVisibleItems > 0) {
            setArticle(1, context, randomArticles, numVisibleItems, views,
                R.id.homepage_item_1,
                R.id.homepage_item_image1,
                R.id.homepage_item_label1,
                R.id.homepage_item_source1
            )
        }
        if (numVisibleItems > 1) {
            setArticle(2, context, randomArticles, numVisibleItems, views,
                R.id.homepage_item_2,
                R.id.homepage_item_image2,
                R.id.homepage_item_label2,
                R.id.homepage_item_source2
            )
        }
        if (numVisibleItems > 2) {
            setArticle(3, context, randomArticles, numVisibleItems, views,
                R.id.homepage_item_3,
                R.id.homepage_item_image3,
                R.id.homepage_item_label3,
                R.id.homepage_item_source3
            )
        }
        return views
    }
    /**
     * Slot index 0 is the default slot, and 1..3 are the numbered rows. The index extra is 0-based
     * for the numbered rows: rows 1..3 report 0..2.
     */
    private fun setArticle(index: Int, context: Context, data: List<ContentArticle>, numItems: Int, remoteViews: RemoteViews, rootId: Int, imageId: Int, labelId: Int, sourceId: Int) {
        // If there are too few articles for this slot, the method returns and leaves the slot's
        // views as they were.
        if (data.size <= index) return
        val article = data[index]
        val intent = Intent(context, IntentProxyService::class.java).setAction(Intent.ACTION_VIEW)
        // A random w_id makes each article's Intent data different; Android compares Intent data
        // when matching PendingIntents, so slots that share request code 0 still keep separate
        // click targets.
        val r: Int = java.util.Random().nextInt()
        intent.data = Uri.parse(article.url + "&w_id=$r")
        intent.putExtra("widget", 0)
        intent.putExtra("seznam_article", 0)
        // Worked example: the default slot (index 0) reports 0, and row 3 (index 3) reports 2.
        intent.putExtra("index", if (index == 0) index else index-1)
        intent.putExtra("count", numItems)
        val pendingIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, 0, intent, Utils.getDefaultFlags())
        remoteViews.setOnClickPendingIntent(rootId, pendingIntent)
        remoteViews.setTextViewText(labelId, article.title)
        if (sourceId != -1) { remoteViews.setTextViewText(sourceId, Utils.capitalizeFirstKeepTheRest(article.source)) }
        val imageResource = article.getImage()
        val radius = context.resources.getDimensionPixelSize(R.dimen.widget_content_item_corner_size).toFloat()
        // The default slot gets a 40 dp by 40 dp image; numbered rows pass 72 dp as the width and
        // 56 dp as the second size to ImageUtils.
        val imageRadiusDp = if (rootId == R.id.homepage_item_default) 40.0f else 56.0f
        val imageWidthDp = if (rootId == R.id.homepage_item_default) 40.0f else 72.0f
        val bitmap = ImageUtils.toCenterCropAndRoundedBitmap(imageResource, ViewUtils.convetrDpToPx(context, imageWidthDp), ViewUtils.convetrDpToPx(context, imageRadiusDp), radius, radius)
        // When no bitmap can be made, the image view is cleared and hidden, so a bitmap from an
        // earlier update of a reused RemoteViews does not stay visible.
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(imageId, bitmap)
            remoteViews.setViewVisibility(imageId, View.VISIBLE)
        } else {
            remoteViews.setImageViewBitmap(imageId, null)
            remoteViews.setViewVisibility(imageId, View.GONE)
        }
    }
    private fun setLayout(remoteViews: RemoteViews, height: Int, minHeight: Int): Int {
        // All numbered rows are hidden first, so a widget that shrinks loses rows that an earlier
        // update showed.
        remoteViews.setViewVisibility(R.id.homepage_item_1, View.GONE)
        remoteViews.setViewVisibility(R.id.homepage_item_2, View.GONE)
        remoteViews.setViewVisibility(R.id.homepage_item_3, View.GONE)

        // Worked examples: minHeight 128 gives 2 rows whatever the height; height 300 gives
        // floor(300/74/2) = floor(2.03) = 2; height 100 gives 0, which shows the default slot
        // instead.
        var numVisibleItems = if (minHeight == DEFAULT_HEIGHT_DP) 2 else floor(height.toFloat() / ITEM_HEIGHT_DP / 2).toInt()

        if (numVisibleItems > 0) {
            remoteViews.setViewVisibility(R.id.homepage_item_default, View.GONE)
        } else {
            remoteViews.setViewVisibility(R.id.homepage_item_default, View.VISIBLE)
        }

        if (numVisibleItems > 0) {
            remoteViews.setViewVisibility(R.id.homepage_item_1, View.VISIBLE)
        }
        if (numVisibleItems > 1) {
            remoteViews.setViewVisibility(R.id.homepage_item_2, View.VISIBLE)
        }
        if (numVisibleItems > 2) {
            remoteViews.setViewVisibility(R.id.homepage_item_3, View.VISIBLE)
        }

        // Visibility above already covers rows 1..3 only; the clamp keeps the returned count
        // within 0..3, so a height of 600 (raw value 4) returns 3.
        numVisibleItems = min(max(numVisibleItems, 0), 3)
        return numVisibleItems
    }
    private fun setNameDaySearchListener(context: Context, remoteViews: RemoteViews, appWidgetId: Int, namesday: Nameday) {
        val intent = Intent(context, IntentProxyService::class.java)
        // A holiday takes precedence over a name; if both are empty, the intent keeps no action or
        // data but is still bound to the click.
        when {
            !TextUtils.isEmpty(namesday.holiday) -> {
                intent.action = Intent.ACTION_WEB_SEARCH
                // A content URI built from the current time makes this Intent's data differ from
                // earlier ones.
                val uri: Uri = Uri.fromParts("content", System.currentTimeMillis().toString(), null)
                intent.data = uri
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                intent.putExtra("widget", 0)
                intent.putExtra("seznam_namesday", 0)
                intent.putExtra("extra_suggestion_type", Suggestion.TYPE_WIDGET)
                intent.putExtra(SearchManager.QUERY, namesday.holiday)
            }
            !TextUtils.isEmpty(namesday.name) -> {
                intent.action = Intent.ACTION_VIEW
                intent.putExtra("widget", 0)
                // Only the first name of a comma-separated list is put into the lookup URL.
                val parts = namesday.name.split(",")
                intent.data = Uri.parse("https://names.example/name-meaning/" + parts[0])
                intent.putExtra("seznam_namesday", 0)
            }
        }
        val pendingIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, appWidgetId, intent, Utils.getDefaultFlags())
        remoteViews.setOnClickPendingIntent(R.id.homepage_nameday, pendingIntent)
    }

    private fun setNamesday(context: Context, remoteViews: RemoteViews, namesday: Nameday) {
        val sdf = SimpleDateFormat("EEEE", Locale.getDefault())
        val sdf2 = SimpleDateFormat("d. MMMM", Locale.getDefault())
        // The weekday name comes from the default locale and is capitalised; both formats use the
        // current time, not a date stored with the name day.
        val dayAsString: String = Utils.capitalizeFirst(sdf.format(System.currentTimeMillis()))
        val builder = SpannableStringBuilder()
        // With a name, the text reads as the weekday, a bold date such as " 5. March. ", the
        // nameday string resource, the name in red, then a period.
        if (!TextUtils.isEmpty(namesday.name)) {
            val resss: String = context.resources.getString(R.string.widget_nameday_text)
            builder.append(dayAsString)
            // only the date after the day name is bold
            val boldStart = builder.length
            builder.append(" " + sdf2.format(System.currentTimeMillis()) + ". ")
            builder.setSpan(StyleSpan(Typeface.BOLD), boldStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.append("$resss ")
            val nameStart = builder.length
            builder.append(namesday.name)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_1)), nameStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.append(".")
        }
        // Without a name, the holiday gets the same weekday and bold date prefix; with a name, it
        // follows after one space. If both are empty, the view gets empty text.
        if (!TextUtils.isEmpty(namesday.holiday)) {
            if (TextUtils.isEmpty(namesday.name)) {
                builder.append(dayAsString)
                val boldStart = builder.length
                builder.append(" " + sdf2.format(System.currentTimeMillis()) + ". ")
                builder.setSpan(StyleSpan(Typeface.BOLD), boldStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                builder.append(" ")
            }
            val holidayStart = builder.length
            builder.append(namesday.holiday)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_1)), holidayStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.append(".")
        }
        remoteViews.setTextViewText(R.id.homepage_nameday, builder)
    }

    /**
     * This Intent carries no action or data, only the two extras, and uses request code 0.
     */
    private fun setOpenAppListener(context: Context, remoteViews: RemoteViews) {
        val intent = Intent(context, IntentProxyService::class.java)
        intent.putExtra("widget", 0)
        intent.putExtra("seznam_logo", 0)

        val pendingIntent =
            ServiceUtils.createPendingIntentToStartBackgroundService(context, 0, intent, Utils.getDefaultFlags())
        remoteViews.setOnClickPendingIntent(R.id.content_container, pendingIntent)
    }

    private fun setSearchListener(context: Context, remoteViews: RemoteViews, appWidgetId: Int) {
        val intent = Intent(context, IntentProxyService::class.java)
        intent.action = Intent.ACTION_WEB_SEARCH
        intent.putExtra("widget", 0)
        intent.putExtra("seznam", 0)
        val uri = Uri.fromParts("content", System.currentTimeMillis().toString(), null)
        intent.data = uri
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

        // Unlike the other clicks, this goes straight to PendingIntent.getForegroundService, and
        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent before a new one is made.
        val pendingIntent = PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        remoteViews.setOnClickPendingIntent(R.id.search_widget_text_hint, pendingIntent)
    }
    private fun setWeather(context: Context, remoteViews: RemoteViews, weather: Weather, appWidgetId: Int) {
        val current: WeatherItem = weather.current

        // The icon is chosen from the current item's image id together with its day flag.
        remoteViews.setImageViewResource(
            R.id.homepage_weather_icon,
            WeatherModel.getIcon(current.imageId, current.isDay).iconResId
        )
        remoteViews.setTextViewText(R.id.homepage_weather_temp, current.getTempLabel(context))

        val intent = Intent(context, IntentProxyService::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("widget", 0)
        intent.data = Uri.parse("https://weather.example/")
        intent.putExtra("seznam_weather", 0)
        val pendingIntent =
            ServiceUtils.createPendingIntentToStartBackgroundService(context, appWidgetId, intent, Utils.getDefaultFlags())
        remoteViews.setOnClickPendingIntent(R.id.homepage_weather_widget, pendingIntent)
    }
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle) {
        val widget = BaseDatabase.getInstance().alarmDAO().getByWidgetId(appWidgetId)
        if (widget != null) {
            // A fresh RemoteViews is built here, so every view state comes from this update alone.
            val remoteViews: RemoteViews = RemoteViews(context.packageName, widget.type.widgetLayoutId)
            // A height missing from the bundle is stored as null; updateRemoteView then reads a
            // null minimum as 0.
            widget.widgetMinHeightDip = newOptions[AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT] as Int?
            widget.widgetMaxHeightDip = newOptions[AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT] as Int?
            BaseDatabase.getInstance().alarmDAO().save(widget)
            updateRemoteView(context, remoteViews, widget)
        }
        // Bundle.getInt returns 0 when the key is missing, and the event is logged even when no
        // widget row matched the id.
        val num: Int = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        Analytics.logWidgetEvent(
            context,
            AnalyticsEvent.WIDGET_SIZESET_SEZNAM.addParam("size", num),
            "seznam"
        )
    }
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        for (id in appWidgetIds) {
            val widget: Alarm? = BaseDatabase.getInstance().alarmDAO().getByWidgetId(id)
            if (widget != null) {
                // Removes this widget's cached articles, weather and name-day rows, all keyed by
                // the Alarm's id.
                AbstractModel.daoOf(ContentArticle::class.java).deleteByQuery("alarmId=\"" + widget.id.toString() + "\"")
                AbstractModel.daoOf(Weather::class.java).deleteByQuery("alarmId=\"" + widget.id.toString() + "\"")
                AbstractModel.daoOf(Nameday::class.java).deleteByQuery("alarmId=\"" + widget.id.toString() + "\"")
            }
        }
    }
    override fun hasConfig(): Boolean {
        return false
    }

    /** The home-page widget shows rows of several kinds (articles, weather, name day), none its own. */
    override fun getDao(): AlarmModelDAO<*>? = null
    override fun updateRemoteView(context: Context, remoteViews: RemoteViews, widget: Alarm) {
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)

        // Both heights at 0 mark a widget never sized; it gets min 128 and max 128 + 2 * 74 = 276
        // dp, saved at once. A null height doesn't equal 0, so it skips this step.
        if (widget.widgetMinHeightDip == 0 && widget.widgetMaxHeightDip == 0) {
            widget.widgetMinHeightDip = DEFAULT_HEIGHT_DP
            widget.widgetMaxHeightDip = DEFAULT_HEIGHT_DP + 2 * ITEM_HEIGHT_DP
            BaseDatabase.getInstance().alarmDAO().save(widget)
        }

        // A stored minimum of exactly 128 makes setLayout show two rows whatever this height is.
        val height: Int = widget.getWidgetHeightDip(context) ?: 0
        val minHeight: Int = widget.widgetMinHeightDip ?: 0
        // setLayout must run first, because its returned row count decides which slots
        // getUpdatedViews fills.
        val numVisibleItems: Int = setLayout(remoteViews, height, minHeight)
        val updatedViews = getUpdatedViews(context, remoteViews, widget, numVisibleItems)
        // The widget's id must not be null here, or the non-null assertion throws.
        appWidgetManager.updateAppWidget(widget.widId!!, updatedViews)
    }
    override fun getType(): Type {
        return Type.SEZNAM
    }
    override fun onWidgetAdded(context: Context) {
        val prefs: PersistentConfig = PersistentConfig.getInstance(context)
        // The count is increased before it is read, so the logged total includes this widget.
        prefs.addWidgetsCount("seznam")
        val num: Int = prefs.allWidgetsCount
        Analytics.logWidgetEvent(
            context,
            AnalyticsEvent.WIDGET_ADD_SEZNAM.addParam("count", num),
            "seznam"
        )
    }
    override fun onWidgetDeleted(context: Context) {
        // The removal is logged before the stored count is decreased.
        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_REMOVE_SEZNAM, "seznam")
        PersistentConfig.getInstance(context).removeWidgetsCount("seznam")
    }
    override fun onDisabled(context: Context?) {
        PersistentConfig.getInstance(context).invalidateWidgetsCount("seznam")
    }
}
