/*
 * Drives the home-screen widget that shows the day of the month with a name and/or holiday from a
 * Nameday model. Every update broadcast carries a state extra: any value other than 1 reloads data
 * through WidgetLoaderManager and re-arms a wake-up alarm just after the next midnight, while 1
 * only redraws from the model stored on the widget's Alarm record. updateLayout fills the
 * RemoteViews and picks the click target from which texts are present. Deleting a widget cancels
 * its alarm and removes its record, and the enable and disable hooks keep a per-type widget count
 * and log analytics.
 */
package cz.obrirel.sbrowser.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.alarm.AlarmHelper;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.analytics.IntentProxyService;
import cz.obrirel.sbrowser.common.ServiceUtils;
import cz.obrirel.sbrowser.loader.WidgetLoaderManager;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Nameday;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion;

import java.util.Calendar;
import java.util.List;

public class NamedayWidgetProvider extends AppWidgetProvider {

    /**
     * Fires at local midnight of the next day plus 3 seconds; for example, a call at 14:20 on the
     * 5th targets 00:00:03 on the 6th. The widget ID is both the request code and part of the data
     * URI, so each widget keeps a single pending alarm that a later call replaces. set() is not an
     * exact alarm, so the system may deliver it later.
     */
    public static void schedule(Context context, Alarm alarm) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.add(Calendar.DATE, 1);
        today.add(Calendar.SECOND, 3);

        // Scheduled broadcasts therefore always take the reload path in update.
        int widgetState = 0; // Any state other than 1 causes a reload.

        Intent updateIntent = new Intent(Application.getAppContext(), alarm.getType().getWidgetProviderClass());
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setData(Uri.parse("widget:" + "nameday" + "," + alarm.getWidId()));
        updateIntent.putExtra("cz.obrirel.sbrowser.widget.state", widgetState);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, alarm.getWidId(), updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, today.getTimeInMillis(), pendingIntent);
    }

    /**
     * Runs for each widget ID in an update broadcast; widgetState decides between fetching fresh
     * data and redrawing what is already stored.
     */
    private void update(Context context, int widgetId, int widgetState) {
        List<Alarm> allAlarms = Alarm.getAllByWidgetId(widgetId);
        Alarm alarm = null;
        // A record is reused only when exactly one exists for this widget; with none or several, a
        // new SVATKY record is created and saved so the steps below always have an alarm.
        if (allAlarms != null && allAlarms.size() == 1) alarm = allAlarms.get(0);
        if (alarm == null) {
            alarm = new Alarm();
            alarm.setType(Type.SVATKY);
            alarm.setWidId(widgetId);
            alarm.save();
        }

        // State 1 only redraws the widget from the stored model, anything else reloads the data.
        if (widgetState != 1) {

            // After the load starts, the next midnight alarm is armed so the widget reloads again
            // the next day.
            WidgetLoaderManager loader = new WidgetLoaderManager(context, alarm);
            loader.load(null);

            schedule(context, alarm);

        } else {

            Nameday model;

            try {
                model = (Nameday) alarm.getModelInstance();
            } catch (ClassCastException e) {
                Analytics.logNonFatalException(e);
                return;
            }

            if (model == null) return;

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_nameday);
            updateLayout(context, views, model);

            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);

        }
    }

    /**
     * Shows the name in R.id.name with any holiday under it; when there is only a holiday, it goes
     * to R.id.holiday_2 instead. Spinner is hidden and content shown, then a click intent is
     * attached to the container.
     */
    private static void updateLayout(Context context, RemoteViews views, Nameday model) {
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH);
        String dayText = day + ".";
        views.setTextViewText(R.id.day, dayText);

        boolean hasName = false;
        String webSearchQuery = "";

        // Any non-empty name wins the click target: hasName becomes true and the query is the
        // name.
        if (!TextUtils.isEmpty(model.name)) {
            views.setCharSequence(R.id.name, "setText", model.name);
            views.setViewVisibility(R.id.name, View.VISIBLE);
            webSearchQuery = model.name;
            hasName = true;
        } else {
            views.setCharSequence(R.id.name, "setText", "");
            views.setViewVisibility(R.id.name, View.GONE);
        }
        if (!TextUtils.isEmpty(model.holiday)) {
            if (!TextUtils.isEmpty(model.name)) {
                views.setCharSequence(R.id.holiday, "setText", model.holiday);
                views.setViewVisibility(R.id.holiday, View.VISIBLE);
                views.setViewVisibility(R.id.holiday_2, View.GONE);
            } else {
                views.setCharSequence(R.id.holiday_2, "setText", model.holiday);
                views.setViewVisibility(R.id.holiday, View.GONE);
                views.setViewVisibility(R.id.holiday_2, View.VISIBLE);
                // The holiday becomes the query only when there is no name, which sends the click
                // to a web search.
                webSearchQuery = model.holiday;
            }
        } else {
            views.setCharSequence(R.id.holiday, "setText", "");
            views.setCharSequence(R.id.holiday_2, "setText", "");
            views.setViewVisibility(R.id.holiday, View.GONE);
            views.setViewVisibility(R.id.holiday_2, View.GONE);
        }

        views.setViewVisibility(R.id.progress, View.GONE);
        views.setViewVisibility(R.id.content_container, View.VISIBLE);

        Intent webEngineIntent = new Intent(context, IntentProxyService.class);

        // Only a holiday: web search with the holiday text. The data URI holds the current time in
        // millis, so this intent does not filter-equal one built at another moment.
        if (!hasName && !TextUtils.isEmpty(webSearchQuery)) {
            webEngineIntent.setAction(Intent.ACTION_WEB_SEARCH);
            webEngineIntent.setData(Uri.fromParts("content", String.valueOf(System.currentTimeMillis()), null));
            webEngineIntent.putExtra("widget", 0);
            webEngineIntent.putExtra("svatek", 0);
            webEngineIntent.putExtra("extra_suggestion_type", Suggestion.TYPE_WIDGET);
            webEngineIntent.putExtra("query", webSearchQuery);
        } else {
            // Name present: the URL uses the text before the first comma, so "Jan,Jana" yields
            // ".../Jan". With neither text, the intent has no action or data.
            if (!TextUtils.isEmpty(webSearchQuery)) {
                webEngineIntent.setAction(Intent.ACTION_VIEW);

                String baseUri = "https://www.horoskopy.cz/vyklad-jmena/";
                String name = webSearchQuery.split(",")[0];
                String url = baseUri + name;

                webEngineIntent.setData(Uri.parse(url));
                webEngineIntent.putExtra("widget", 0);
                webEngineIntent.putExtra("svatek", 0);
            }
        }
        // Request code 0 is shared by every widget of this type, so filter-equal intents map to
        // one PendingIntent and FLAG_UPDATE_CURRENT overwrites its extras with the newest.
        PendingIntent webEnginePendingIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, 0, webEngineIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.content_container, webEnginePendingIntent);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Only the reported maximum height is logged; the layout is not redrawn for the new size.
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        AnalyticsEvent event = AnalyticsEvent.WIDGET_SIZESET_SVATEK.addParam("size", maxHeight);
        Analytics.logWidgetEvent(context, event, "svatek");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        // For each removed widget, its scheduled alarm is cancelled before its record is deleted;
        // widgets with no record are skipped.
        if (appWidgetIds == null) return;

        for (int appWidgetId : appWidgetIds) {
            Alarm alarm = Alarm.getByWidgetId(appWidgetId);
            if (alarm == null) continue;
            AlarmHelper.cancelAlarm(context, alarm, null);
            alarm.delete();
        }

    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last widget of this type goes away.
        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_REMOVE_SVATEK, "svatek");
        PersistentConfig.getInstance(context).invalidateWidgetsCount("svatek");
    }

    @Override
    public void onEnabled(Context context) {
        PersistentConfig cfg = PersistentConfig.getInstance(context);
        cfg.addWidgetsCount("svatek");
        int allWidgetsCount = cfg.getAllWidgetsCount();
        AnalyticsEvent event = AnalyticsEvent.WIDGET_ADD_SVATEK.addParam("count", allWidgetsCount);
        Analytics.logWidgetEvent(context, event, "svatek");
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        String action = intent.getAction();

        // Only update broadcasts are handled here; every other action goes to the framework's
        // default dispatch.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {

            Bundle bundle = intent.getExtras();
            if (bundle == null) return;

            List<Integer> widgetIds = AbstractWidgetProvider.extrackWidgetIds(intent);
            if (widgetIds == null) return;

            // A missing state extra reads as 0, which means a full reload.
            int widgetState = bundle.getInt("cz.obrirel.sbrowser.widget.state", 0);

            for (Integer widgetId : widgetIds) {
                update(context, widgetId, widgetState);
            }

        } else super.onReceive(context, intent);
    }
}
