/*
 * Asks for background location permission on behalf of a widget and redraws that widget once the
 * permission is held. Below API 30, onCreate first sets an OK configuration result, then hands the
 * request to a delegate. Its callbacks log analytics and then refresh the widget and finish, just
 * finish, or show a dialog leading to app settings after a never-ask-again denial. A refresh looks
 * up the widget's Alarm rows, resets the first to INIT, lets an instance of the type's provider
 * class fill RemoteViews and broadcasts an update. onDestroy checks the permission again and
 * refreshes from the KEY_WIDGET_ID extra or, failing that, the framework widget-id extra.
 */
package cz.obrirel.sbrowser.widgets.config;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.helper.IntentUtils;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.runtimepermissions.PermissionUtils;
import cz.obrirel.sbrowser.runtimepermissions.PermissionsActivity;
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback;
import cz.obrirel.sbrowser.runtimepermissions.delegates.AccessBackgroundLocationPermissionDelegate;
import cz.obrirel.sbrowser.view.dialog.UniversalDialogFragment;
import cz.obrirel.sbrowser.view.dialog.listener.IDialogActionCallbackListener;
import cz.obrirel.sbrowser.view.dialog.listener.IOnDismissListener;
import cz.obrirel.sbrowser.widgets.support.IWidget;
import cz.obrirel.sbrowser.widgets.support.WidgetState;

import java.util.List;

public class LocationPermissionCheckConfigActivity extends PermissionsActivity implements IOnDismissListener, IDialogActionCallbackListener {

    /**
     * Extra key for the widget to refresh, set by createIntentWithWidgetId; it is separate from
     * the framework's EXTRA_APPWIDGET_ID used when this runs as a configuration screen.
     */
    private static final String KEY_WIDGET_ID = "widget_id";
    private static final String TAG_ACCESS_FINE_LOCATION_DENIED = "access_fine_location";
    /**
     * Sentinel returned when the intent has no KEY_WIDGET_ID extra.
     */
    private static final int UNSET_WIDGET_ID = -1;

    /**
     * Creates an intent opening this activity for the given widget.
     *
     * @param context  context used to create the intent
     * @param widgetId id of the widget to refresh once the permission is granted
     * @return intent to be started
     */
    public static Intent createIntentWithWidgetId(@NonNull Context context,
                                                  @NonNull Integer widgetId) {
        Intent i = new Intent(context, LocationPermissionCheckConfigActivity.class);
        i.putExtra(KEY_WIDGET_ID, widgetId);
        return i;
    }

    /**
     * Static entry point the anonymous permission callback uses to reach the private refresh.
     */
    public static void refreshWidget(LocationPermissionCheckConfigActivity activity, int widgetId) {
        activity.updateWidget(widgetId);
    }

    private void updateWidget(int widgetId) {
        List<Alarm> alarms = Alarm.getAllByWidgetId(widgetId);
        // A null lookup result means there is nothing to redraw, so no broadcast is sent.
        if (alarms == null) {
            return;
        }
        // Only the first row stored for this widget is reset to INIT and drawn.
        Alarm alarm = alarms.get(0);
        alarm.setWidgetState(WidgetState.INIT);

        int widgetLayoutId = alarm.getType().getWidgetLayoutId();
        RemoteViews rv = new RemoteViews(getPackageName(), widgetLayoutId);

        try {
            // The provider class is instantiated by reflection with its no-arg constructor and
            // used as an IWidget to fill the RemoteViews. Any failure is logged as non-fatal, and
            // the update broadcast below is still sent.
            IWidget widgetInitializer = (IWidget) alarm.getType().getWidgetProviderClass().newInstance();
            widgetInitializer.updateRemoteView(this, rv, alarm);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }

        // The broadcast goes explicitly to the provider class of this alarm's type, carrying the
        // widget id.
        Intent intent = new Intent(this, alarm.getType().getWidgetProviderClass());
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        this.sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // below API 30 the configuration result is set right away
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Defaults to 0 when absent; echoing the id back with RESULT_OK tells the host the
            // widget setup succeeded.
            int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            resultValue.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setResult(RESULT_OK, resultValue);
        }

        setContentView(R.layout.widget_weather_config);

        // Read once here and captured by the callback below.
        int widgetId = getIntent().getIntExtra(KEY_WIDGET_ID, UNSET_WIDGET_ID);

        new AccessBackgroundLocationPermissionDelegate()
                .doWithNeededPermission(this, new IRuntimePermissionCallback() {
                    @Override
                    public void show() {
                        Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_SHOW.addParam("source", "widget"));
                    }

                    @Override
                    public void doOnAllowed(@NonNull final List<String> permissions, boolean onlyForeground) {
                        // The always-allow event is logged only when the grant covers background
                        // access, not foreground only.
                        if (!onlyForeground) {
                            Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_ALLOW_ALWAYS.addParam("source", "widget"));
                        }
                        // Compares against -1, the same value as UNSET_WIDGET_ID, so only intents
                        // built with a widget id trigger a refresh.
                        if (widgetId != -1) {
                            LocationPermissionCheckConfigActivity.refreshWidget(LocationPermissionCheckConfigActivity.this, widgetId);
                        }
                        finish();
                    }

                    @Override
                    public void doOnDenied(boolean neverAskAgain) {
                        Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_DENY.addParam("source", "widget"));
                        // After a never-ask-again denial the system no longer shows its prompt, so
                        // a dialog offers the settings screen. Its button and dismissal come back
                        // through onPositive and onDismiss.
                        if (neverAskAgain) {
                            new UniversalDialogFragment.Builder()
                                    .setPositiveText(getString(R.string.permission_go_to_settings))
                                    .setContent(getString(R.string.permission_access_fine_location_never_try_again))
                                    .show(getSupportFragmentManager(), TAG_ACCESS_FINE_LOCATION_DENIED);
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Runs on every finish, including those from the callbacks, so a widget refreshed in
     * doOnAllowed is refreshed again here when the permission holds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean isPermissionAllowed;

        // Before API 29 background location is not a separate permission, so fine location is
        // checked instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            isPermissionAllowed = PermissionUtils.isPermissionAllowed(this, Manifest.permission.ACCESS_FINE_LOCATION);
        } else{
            isPermissionAllowed = PermissionUtils.isPermissionAllowed(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        if (isPermissionAllowed) {
            boolean refreshWidget = false;
            int widgetId = getIntent().getIntExtra(KEY_WIDGET_ID, UNSET_WIDGET_ID);
            if (widgetId != UNSET_WIDGET_ID) {
                refreshWidget = true;
                refreshWidget(this, widgetId);
            }
            int id = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // Stops if the KEY_WIDGET_ID path already refreshed, or if no framework widget id was
            // passed (default 0).
            if (refreshWidget || id == 0) {
                return;
            }
            updateWidget(id);
        }

    }

    /**
     * Dismissing the settings dialog closes the activity.
     */
    @Override
    public void onDismiss(@NonNull String tag) {
        finish();
    }

    @Override
    public void onPositive(@NonNull String tag) {
        // Opens this app's settings screen, where the permission can be granted by hand.
        startActivity(IntentUtils.generateOpenApplicationSettingsIntent(this));
    }

    /**
     * Neutral and negative buttons need no action here.
     */
    @Override
    public void onNeutral(@NonNull String s) {

    }

    @Override
    public void onNegative(@NonNull String s) {

    }
}
