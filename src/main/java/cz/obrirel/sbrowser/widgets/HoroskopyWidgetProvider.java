/*
 * Renders the horoscope widget from the widget record's Zodiac: the day title, the perex, the sign
 * icon, and a tap that opens the sign's URL through IntentProxyService. It also keeps the
 * horoskopy widget count and analytics in step with the add, remove, disable and resize callbacks.
 * updateRemoteView seeds default heights when none are stored, always renders into a fresh
 * widget_horoscopes layout and pushes it to AppWidgetManager. Stored heights do not change which
 * views getUpdatedViews shows.
 */
package cz.obrirel.sbrowser.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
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
import cz.obrirel.sbrowser.common.ServiceUtils;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.model.widgets.Zodiac;
import cz.obrirel.sbrowser.persistance.PersistentConfig;


/**
 * Provider for the horoscope widget (day title, perex and zodiac icon).
 */
public class HoroskopyWidgetProvider extends AbstractUPartWidgetProvider {

    /**
     * Heights in dp, seeded as the widget's min (67) and max (170) when the record has none.
     */
    protected final int CONTENT_HEIGHT = 170;
    protected final int CONTENT_SMALL_HEIGHT = 67;

    protected final int WIDGET_MIN_HEIGHT = CONTENT_SMALL_HEIGHT;
    protected final int WIDGET_MAX_HEIGHT = CONTENT_HEIGHT;

    @Override
    public Type getType() {
        return Type.HOROSKOPY;
    }

    /**
     * Without a Zodiac the views are returned as they are; with one, progress is hidden and the
     * content is shown.
     */
    public RemoteViews getUpdatedViews(Context context, RemoteViews rView, Alarm data) {
        if (rView == null) {
            rView = new RemoteViews(context.getPackageName(), data.getType().getWidgetLayoutId());
        }

        Zodiac z = (Zodiac) data.getModelInstance();
        if (z == null) {
            return rView;
        }

        Intent intent = new Intent(context, IntentProxyService.class).setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(z.url));
        intent.putExtra("widget", 0);
        intent.putExtra("horoskopy", 0);
        // FLAG_UPDATE_CURRENT keeps an earlier matching PendingIntent valid, so another widget of
        // the same sign stays tappable. FLAG_IMMUTABLE is required for apps targeting Android 12
        // and later.
        final PendingIntent pIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        rView.setOnClickPendingIntent(R.id.content_container, pIntent);

        rView.setTextViewText(R.id.title, z.getThisDay());
        rView.setTextViewText(R.id.text, z.perex);
        rView.setImageViewResource(R.id.icon, z.getIconId());

        rView.setViewVisibility(R.id.progress, View.GONE);
        rView.setViewVisibility(R.id.content_container, View.VISIBLE);

        return rView;
    }

    @Override
    public boolean hasConfig() {
        return true;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Persists the new heights and re-renders; the null views argument is fine because
        // updateRemoteView builds its own.
        Alarm data = Alarm.getByWidgetId(appWidgetId);
        if (data != null) {
            data.setWidgetMinHeightDip((Integer) newOptions.get("appWidgetMinHeight"));
            data.setWidgetMaxHeightDip((Integer) newOptions.get("appWidgetMaxHeight"));
            data.save();
            updateRemoteView(context, null, data);
        }

        // The size event reports 0 when the bundle lacks the max height.
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_SIZESET_HOROSKOPY.addParam("size", maxHeight), "horoskopy");
    }

    @Override
    public void onDisabled(Context context) {
        // Resets the stored horoskopy count once the last widget instance is gone.
        PersistentConfig.getInstance(context).invalidateWidgetsCount("horoskopy");
    }

    @Override
    public void onWidgetAdded(Context context) {
        PersistentConfig persistentConfig = PersistentConfig.getInstance(context);
        persistentConfig.addWidgetsCount("horoskopy");
        // Total across all widget types, read after this widget was counted.
        int allWidCount = persistentConfig.getAllWidgetsCount();

        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_ADD_HOROSKOPY.addParam("count", allWidCount), "horoskopy");
    }

    @Override
    public void onWidgetDeleted(Context context) {
        // The count is lowered before the remove event is logged.
        PersistentConfig.getInstance(context).removeWidgetsCount("horoskopy");

        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_REMOVE_HOROSKOPY, "horoskopy");
    }

    @Override
    public void updateRemoteView(Context context, RemoteViews rView, Alarm alarm) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Both heights at zero means no size was recorded yet, so 67 and 170 dp are saved as
        // defaults.
        if (alarm.getWidgetMinHeightDip() == 0 && alarm.getWidgetMaxHeightDip() == 0) {
            alarm.setWidgetMinHeightDip(WIDGET_MIN_HEIGHT);
            alarm.setWidgetMaxHeightDip(WIDGET_MAX_HEIGHT);
            alarm.save();
        }

        // The rView argument is not used: each update starts from a new layout, so nothing set by
        // earlier updates carries over.
        rView = getUpdatedViews(context, new RemoteViews(context.getPackageName(), R.layout.widget_horoscopes), alarm);

        appWidgetManager.updateAppWidget(alarm.getWidId(), rView);
    }

}
