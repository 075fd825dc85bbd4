/*
 * Draws the weather widget: a title with place, current conditions and image, up to five hourly
 * columns and a three-slot daily row. updateRemoteView first fills in the stored widget height
 * from the launcher's options if none is recorded yet. setLayout then shows or hides sections from
 * the widget's height and width in dp, and getUpdatedViews fills the content and pushes the result
 * through AppWidgetManager. Until a Weather model exists, or while the record is in the INIT
 * state, only the progress view is shown. A size change saves the new min/max height on the Alarm
 * record and redraws from a fresh layout, and the add and remove hooks keep the widget count and
 * analytics up to date.
 */
package cz.obrirel.sbrowser.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cz.obrirel.sbrowser.model.widgets.Weather;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.runtimepermissions.delegates.AccessBackgroundLocationPermissionDelegate;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model.WeatherItem;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model.WeatherModel;
import cz.obrirel.sbrowser.widgets.config.LocationPermissionCheckConfigActivity;
import cz.obrirel.sbrowser.widgets.support.WidgetState;

import java.util.List;


public class PocasiWidgetProvider extends AbstractUPartWidgetProvider {

    /**
     * Sizes in dp used by setLayout. They are ints, so the divisions there truncate before any
     * float is assigned.
     */
    private static final int
            TITLE_MAX_HEIGHT = 168,
            COLUMN_ITEM_WIDTH = 58,
            CONTENT_HEIGHT = 96;

    @Override
    public Type getType() {
        return Type.POCASI;
    }

    @Override
    public boolean hasConfig() {
        return false;
    }

    /**
     * Returns -1 for text that is not a plain integer; callers then leave the time label unset.
     */
    private int parseResId(String intString) {
        int id = -1;
        try {
            id = Integer.parseInt(intString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Fills the three daily slots from getCurrent, getNext and getAfterNext. Each item's time text
     * is parsed as a string resource ID, and all three icons take their day/night variant from the
     * current item.
     */
    private void setDailyForecast(Context context, RemoteViews views, Weather weatherModel) {
        // dnes
        WeatherItem current = weatherModel.getCurrent();
        WeatherItem item = current;
        int resId = parseResId(item.getTime());
        if (resId != -1)
            views.setTextViewText(R.id.widget_daily_time_1, context.getString(resId));
        views.setImageViewResource(R.id.widget_daily_icon_1,
                WeatherModel.getIcon(item.getImageId(), current.isDay()).getIconResId());
        views.setTextViewText(R.id.widget_daily_temp_1, item.getTempLabel(context));

        // zitra
        item = weatherModel.getNext();
        resId = parseResId(item.getTime());
        if (resId != -1)
            views.setTextViewText(R.id.widget_daily_time_2, context.getString(resId));
        views.setImageViewResource(R.id.widget_daily_icon_2,
                WeatherModel.getIcon(item.getImageId(), current.isDay()).getIconResId());
        views.setTextViewText(R.id.widget_daily_temp_2, item.getTempLabel(context));

        // pozitri
        item = weatherModel.getAfterNext();
        resId = parseResId(item.getTime());
        if (resId != -1)
            views.setTextViewText(R.id.widget_daily_time_3, context.getString(resId));
        views.setImageViewResource(R.id.widget_daily_icon_3,
                WeatherModel.getIcon(item.getImageId(), current.isDay()).getIconResId());
        views.setTextViewText(R.id.widget_daily_temp_3, item.getTempLabel(context));
    }

    /**
     * Fills hourly slots in list order and stops at the first index the list lacks; an empty list
     * fills none, and slots past the list size are not touched.
     */
    private void setHourlyForecast(Context context, RemoteViews views, Weather weatherModel) {
        List<WeatherItem> hourly = weatherModel.getHourly();
        if (hourly.size() >= 1) {
            views.setImageViewResource(R.id.widget_hourly_icon_1,
                    WeatherModel.getIcon(hourly.get(0).getImageId(), hourly.get(0).isDay()).getIconResId());
            views.setTextViewText(R.id.widget_hourly_temp_1, hourly.get(0).getTempLabel(context));
            views.setTextViewText(R.id.widget_hourly_time_1, hourly.get(0).getTime());
        } else return;

        if (hourly.size() >= 2) {
            views.setImageViewResource(R.id.widget_hourly_icon_2,
                    WeatherModel.getIcon(hourly.get(1).getImageId(), hourly.get(1).isDay()).getIconResId());
            views.setTextViewText(R.id.widget_hourly_temp_2, hourly.get(1).getTempLabel(context));
            views.setTextViewText(R.id.widget_hourly_time_2, hourly.get(1).getTime());
        } else return;

        if (hourly.size() >= 3) {
            views.setImageViewResource(R.id.widget_hourly_icon_3,
                    WeatherModel.getIcon(hourly.get(2).getImageId(), hourly.get(2).isDay()).getIconResId());
            views.setTextViewText(R.id.widget_hourly_temp_3, hourly.get(2).getTempLabel(context));
            views.setTextViewText(R.id.widget_hourly_time_3, hourly.get(2).getTime());
        } else return;

        if (hourly.size() >= 4) {
            views.setImageViewResource(R.id.widget_hourly_icon_4,
                    WeatherModel.getIcon(hourly.get(3).getImageId(), hourly.get(3).isDay()).getIconResId());
            views.setTextViewText(R.id.widget_hourly_temp_4, hourly.get(3).getTempLabel(context));
            views.setTextViewText(R.id.widget_hourly_time_4, hourly.get(3).getTime());
        } else return;

        if (hourly.size() >= 5) {
            views.setImageViewResource(R.id.widget_hourly_icon_5,
                    WeatherModel.getIcon(hourly.get(4).getImageId(), hourly.get(4).isDay()).getIconResId());
            views.setTextViewText(R.id.widget_hourly_temp_5, hourly.get(4).getTempLabel(context));
            views.setTextViewText(R.id.widget_hourly_time_5, hourly.get(4).getTime());
        }
    }

    /**
     * Starts by hiding every optional section, so each call depends only on the size passed in.
     * Returns {extra rows, extra hourly columns}, clamped at 0.
     */
    private int[] setLayout(RemoteViews views, int heightDip, int widthDip) {
        // skryti vsech sekci
        views.setViewVisibility(R.id.widget_hourly, View.GONE);
        views.setViewVisibility(R.id.widget_daily, View.GONE);
        views.setViewVisibility(R.id.widget_hourly_4, View.GONE);
        views.setViewVisibility(R.id.widget_hourly_5, View.GONE);
        views.setViewVisibility(R.id.widget_hourly_divider_3, View.GONE);
        views.setViewVisibility(R.id.widget_hourly_divider_4, View.GONE);

        // Number of extra content rows that fit below the title
        float maxRows = (heightDip - TITLE_MAX_HEIGHT) / CONTENT_HEIGHT;
        if (maxRows > 0) views.setViewVisibility(R.id.widget_hourly, View.VISIBLE);
        if (maxRows > 1) {
            views.setViewVisibility(R.id.widget_daily, View.VISIBLE);
            views.setViewVisibility(R.id.weather_divider,View.VISIBLE);
        } else
            views.setViewVisibility(R.id.weather_divider,View.GONE);


        // Number of extra hourly columns that fit into the width
        float maxColumns = (widthDip - 116 - COLUMN_ITEM_WIDTH) / COLUMN_ITEM_WIDTH;
        if (maxColumns > 0) {
            views.setViewVisibility(R.id.widget_hourly_4, View.VISIBLE);
            views.setViewVisibility(R.id.widget_hourly_divider_3, View.VISIBLE);
        }
        if (maxColumns > 1) {
            views.setViewVisibility(R.id.widget_hourly_5, View.VISIBLE);
            views.setViewVisibility(R.id.widget_hourly_divider_4, View.VISIBLE);
        }
        views.setViewVisibility(R.id.image, View.VISIBLE);

        return new int[]{Math.max((int) maxRows, 0), Math.max((int) maxColumns, 0)};
    }

    /**
     * The background drawable is set first so the image view still has content when the weather
     * image cannot be decoded.
     */
    private void setTitle(Context context, RemoteViews views, Weather weatherModel) {
        WeatherItem actual = weatherModel.getActual();
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), actual.getIcon().getImageResId());

        views.setImageViewResource(R.id.image, R.drawable.background_activity_detail);
        if (image != null) {
            views.setImageViewBitmap(R.id.image, image);
        }

        // Without a place from the model, the R.string.widget_weather_cr text is shown.
        String place = weatherModel.place != null ? weatherModel.place : context.getString(R.string.widget_weather_cr);
        views.setTextViewText(R.id.place, place);

        views.setTextViewText(R.id.actual_des, context.getString(actual.getIcon().getIconNameId()));
        views.setTextViewText(R.id.actual_temp, actual.getTemp());
    }

    /**
     * Inflates the type's layout when views is null.
     */
    public RemoteViews getUpdatedViews(Context context, RemoteViews views, Alarm alarm, int[] rowsColumns) {
        if (views == null) views = new RemoteViews(context.getPackageName(), alarm.getType().getWidgetLayoutId());
        Weather model = (Weather) alarm.getModelInstance();
        // Shows only the progress indicator until data is loaded.
        if (model == null || alarm.getWidgetState() == WidgetState.INIT) {
            views.setViewVisibility(R.id.progress, View.VISIBLE);
            views.setViewVisibility(R.id.content_container, View.GONE);
            return views;
        }

        // The locate button is shown only while background location access is not allowed; its
        // request code is the widget ID, so each widget's button opens the check for its own
        // widget.
        boolean shouldShowLocationBtn = !AccessBackgroundLocationPermissionDelegate.isAllowed(context);
        int visibility = shouldShowLocationBtn ? View.VISIBLE : View.GONE;
        views.setViewVisibility(R.id.btn_widget_weather_locate, visibility);

        if (shouldShowLocationBtn) {
            Intent intent = LocationPermissionCheckConfigActivity.createIntentWithWidgetId(context, alarm.getWidId());
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    alarm.getWidId(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btn_widget_weather_locate, pendingIntent);
        }

        views.setViewVisibility(R.id.progress, View.GONE);
        views.setViewVisibility(R.id.content_container, View.VISIBLE);

        setTitle(context, views, model);
        setHourlyForecast(context, views, model);
        setDailyForecast(context, views, model);

        Intent webEngineIntent = new Intent(context, IntentProxyService.class).setAction(Intent.ACTION_VIEW);
        String url = "https://pocasi.obrirel.cz/";
        webEngineIntent.setData(Uri.parse(url));
        webEngineIntent.putExtra("widget", 0);
        webEngineIntent.putExtra("pocasi", 0);
        // Keyed by widget ID with FLAG_CANCEL_CURRENT, so every redraw replaces the previous click
        // intent for this widget.
        PendingIntent webEnginePendingIntent = ServiceUtils.createPendingIntentToStartBackgroundService(
                context,
                alarm.getWidId(),
                webEngineIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Set the intent on the widget container, not on the weather box
        views.setOnClickPendingIntent(R.id.widgetRoot, webEnginePendingIntent);

        return views;
    }

    @Override
    public void updateRemoteView(Context context, RemoteViews views, Alarm alarm) {
        AppWidgetManager m = AppWidgetManager.getInstance(context);

        // Both stored heights being 0 means no size has been recorded yet, so the current launcher
        // options are read and saved once.
        if (alarm.getWidgetMinHeightDip() == 0 && alarm.getWidgetMaxHeightDip() == 0) {
            Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(alarm.getWidId());
            alarm.setWidgetMinHeightDip(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));
            alarm.setWidgetMaxHeightDip(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
            alarm.save();
        }

        int[] rowsColumns;
        // A 4x1 widget is laid out as height 0, which per setLayout hides both extra rows and
        // leaves the title only.
        if (AbstractWidgetProvider.is4x1(context, m, alarm.getWidId())) rowsColumns = setLayout(views, 0, AbstractWidgetProvider.getWidgetWidthDip(context, m, alarm.getWidId()));
        else rowsColumns = setLayout(views, alarm.getWidgetHeightDip(context), AbstractWidgetProvider.getWidgetWidthDip(context, m, alarm.getWidId()));
        views = getUpdatedViews(context, views, alarm, rowsColumns);
        m.updateAppWidget(alarm.getWidId(), views);
    }

    @Override
    public void onWidgetDeleted(Context context) {
        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_REMOVE_POCASI, "pocasi");
        PersistentConfig.getInstance(context).removeWidgetsCount("pocasi");
    }

    @Override
    public void onWidgetAdded(Context context) {
        PersistentConfig cfg = PersistentConfig.getInstance(context);
        cfg.addWidgetsCount("pocasi");
        int allWidgetsCount = cfg.getAllWidgetsCount();
        AnalyticsEvent event = AnalyticsEvent.WIDGET_ADD_POCASI.addParam("count", allWidgetsCount);
        Analytics.logWidgetEvent(context, event, "pocasi");
    }

    @Override
    public void onDisabled(Context context) {
        PersistentConfig.getInstance(context).invalidateWidgetsCount("pocasi");
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Alarm alarm = Alarm.getByWidgetId(appWidgetId);
        if (alarm == null) return;

        // A fresh layout is used so sections hidden for the old size start from the layout's
        // defaults.
        RemoteViews views = new RemoteViews(context.getPackageName(), alarm.getType().getWidgetLayoutId());

        // The new heights are saved before the redraw so updateRemoteView sees them as already
        // recorded and does not read the options again.
        alarm.setWidgetMinHeightDip((Integer) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));
        alarm.setWidgetMaxHeightDip((Integer) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
        alarm.save();

        updateRemoteView(context, views, alarm);
    }
}
