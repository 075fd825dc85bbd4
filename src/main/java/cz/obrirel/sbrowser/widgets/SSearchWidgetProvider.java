/*
 * Provider for a search-bar widget that keeps no stored rows and rebuilds its view on every update
 * broadcast. An update either hides the bar, when the DISAPPEAR extra is true, or shows it with a
 * tap target that starts IntentProxyService as a foreground service with a web-search intent. A
 * resize re-renders the bar visible and logs the size, and enabling or disabling the first or last
 * instance adjusts the search widget count and logs analytics.
 */
package cz.obrirel.sbrowser.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.analytics.IntentProxyService;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.util.ArrayList;

public class SSearchWidgetProvider extends AppWidgetProvider {
    /**
     * Boolean extra key read in onReceive; true hides the bar and leaves it without a click
     * target.
     */
    public static String DISAPPEAR = "cz.obrirel.sbrowser.widget.search.disappear";

    private void update(Context context, int appWidgetId, boolean disappear) {
        final RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_search);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);


        // The hidden state sets no listeners, so taps do nothing until an update arrives without
        // DISAPPEAR.
        if (disappear) {
            remoteView.setViewVisibility(R.id.search_widget, View.INVISIBLE);
        } else {
            remoteView.setViewVisibility(R.id.search_widget, View.VISIBLE);
            setListeners(context, remoteView, appWidgetId);
        }
        appWidgetManager.updateAppWidget(appWidgetId, remoteView);

    }

    private void setListeners(Context context, RemoteViews rv, int appWidgetId) {
        final Intent searchIntent = new Intent(context, IntentProxyService.class);
        searchIntent.setAction(Intent.ACTION_WEB_SEARCH);
        // A data URI built from the current time, such as content:<millis>, makes each intent
        // distinct, so each render gets its own PendingIntent despite request code 0 and no update
        // flag.
        final Uri uri = Uri.fromParts("content", String.valueOf(System.currentTimeMillis()), null);
        searchIntent.setData(uri);

        searchIntent.putExtra("widget", 0);
        searchIntent.putExtra("search", 0);
        searchIntent.putExtra("appWidgetId", appWidgetId);
        searchIntent.putExtra("target_hp", true);

        PendingIntent pendingSearch = PendingIntent.getForegroundService(context, 0, searchIntent, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.search_widget_inner, pendingSearch);
    }

    /**
     * Runs once when the first search widget is placed; it increments the search count and logs
     * the resulting total across all widget kinds.
     */
    @Override
    public void onEnabled(Context context) {

        PersistentConfig config = PersistentConfig.getInstance(context);
        config.addWidgetsCount("search");
        int allWidgetsCount = config.getAllWidgetsCount();
        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_ADD_SEARCH.addParam("count", allWidgetsCount), "search");
    }

    /**
     * Runs when the last search widget is removed; it logs the removal and invalidates the search
     * count.
     */
    @Override
    public void onDisabled(Context context) {
        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_REMOVE_SEARCH, "search");
        PersistentConfig.getInstance(context).invalidateWidgetsCount("search");
    }

    /**
     * Re-renders the bar as visible with its listeners before logging the value read from
     * OPTION_APPWIDGET_MAX_HEIGHT as the size.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        update(context, appWidgetId, false);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_SIZESET_SEARCH.addParam("size", minHeight), "search");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Everything except update broadcasts goes to super, which dispatches to onEnabled,
        // onDisabled and onAppWidgetOptionsChanged.
        if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            super.onReceive(context, intent);
            return;
        }

        // An update without extras is ignored; in that case onUpdate is not reached either,
        // because super is skipped.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        ArrayList<Integer> ids = AbstractWidgetProvider.extrackWidgetIds(intent);
        if (ids == null) {
            return;
        }

        // DISAPPEAR defaults to false, so a plain update shows the bar for every extracted id.
        boolean disappear = bundle.getBoolean(DISAPPEAR, false);
        for (Integer id : ids) {
            update(context, id, disappear);
        }
    }

}
