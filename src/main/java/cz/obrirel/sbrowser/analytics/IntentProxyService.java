/*
 * Sits between widget or notification intents and the main activity. onStartCommand first logs an
 * analytics event chosen by the intent's action, data and extras. Only when logEvent returns true
 * does it forward a copy of the intent to MainActivity. The service then stops itself. logEvent
 * may rewrite the incoming intent, so it must run before createProxyIntent copies it.
 */
package cz.obrirel.sbrowser.analytics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper;

public class IntentProxyService extends Service {

    public static final String EXTRA_LOGIN_EMAIL = "login_email";

    /**
     * Each action is the class name followed directly by a suffix, with no separator, which keeps
     * it distinct from actions of other classes.
     */
    public static final String ACTION_EMAIL_NOTIF_DISMISS = IntentProxyService.class.getName().concat("ACTION_EMAIL_NOTIF_DISMISS");
    public static final String ACTION_EMAIL_NOTIF_CLICK = IntentProxyService.class.getName().concat("ACTION_EMAIL_NOTIF_CLICK");

    public static final String ACTION_BREAKING_NEWS_NOTIF_DISMISS = IntentProxyService.class.getName().concat("ACTION_BREAKING_NEWS_NOTIF_DISMISS");
    public static final String ACTION_BREAKING_NEWS_NOTIF_CLICK = IntentProxyService.class.getName().concat("ACTION_BREAKING_NEWS_NOTIF_CLICK");

    public static final String ACTION_DISCUSSION_NOTIF_DISMISS = IntentProxyService.class.getName().concat("ACTION_DISCUSSION_NOTIF_DISMISS");

    public static final String ACTION_SELF_PROMO_NOTIF_DISMISS = IntentProxyService.class.getName().concat("ACTION_SELF_PROMO_NOTIF_DISMISS");


    /**
     * Puts the service in the foreground with the generic notification before any command is
     * handled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //setup foreground
        startForeground(NotificationManagerHelper.GENERIC_NOTIFICATION_ID, NotificationManagerHelper.getInstance()
                .getGenericNotificationBuilder(R.string.web_browser_synchro_in_progress_title).build());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is nothing to log or forward. START_NOT_STICKY asks the system not
        // to restart the service with a null intent.
        if (intent == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // The order matters: logEvent may add an extra and change the action, and the proxy intent
        // copies the intent as it stands afterwards.
        if (logEvent(intent)) {
            Intent startActivity = createProxyIntent(this, intent);
            startActivity(startActivity);
        }

        // The service stops after every command, whether or not anything was forwarded.
        stopSelf();
        return Service.START_NOT_STICKY;
    }

    /**
     * Copies the action, data and extras into an explicit MainActivity intent. If the data uses
     * the "intent" scheme and a "url" extra exists, the extra's URL replaces the data. Otherwise
     * the data is copied unchanged.
     */
    public static Intent createProxyIntent(Context context, Intent intent) {
        Intent startActivity = new Intent(context, MainActivity.class);
        startActivity.setAction(intent.getAction());
        Uri uri = intent.getData();
        if (uri != null) {
            if ("intent".equals(uri.getScheme()) && intent.getStringExtra("url") != null) {
                startActivity.setData(Uri.parse(intent.getStringExtra("url")));
            } else {
                startActivity.setData(uri);
            }
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            startActivity.putExtras(bundle);
        }

        // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
        // new one. NEW_TASK is needed when starting an activity from a service context.
        startActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity;
    }

    /**
     * Obalovaci sluzba pro eventy
     *
     * @param intent
     * @return boolean zda má proxy sluzba vyslat dalsi intent
     */
    private boolean logEvent(Intent intent) {
        String action = intent.getAction();
        Uri uri = intent.getData();
        // Despite its name, this holds the whole URI string, not just the scheme: the "url" extra
        // for intent-scheme data, otherwise the data string, or null when there is no data.
        String uriScheme = null;
        if (uri != null) {
            if ("intent".equals(uri.getScheme()) && intent.getStringExtra("url") != null) {
                String url = intent.getStringExtra("url");
                uriScheme = Uri.parse(url).toString();
            } else {
                uriScheme = intent.getDataString();
            }
        } else {
            uriScheme = intent.getDataString();
        }

        // Both search actions are logged under the widget search label and always forwarded.
        if (Intent.ACTION_SEARCH.equals(action)) {
            Analytics.logWidgetEvent(this, AnalyticsEvent.WIDGET_SEARCH_ASSISTANT_CLICK, AnalyticsConstants.WIDGET_SEARCH);

            return true;
        } else if (Intent.ACTION_WEB_SEARCH.equals(action)) {
            Analytics.logWidgetEvent(this, AnalyticsEvent.WIDGET_SEARCH_CLICK, AnalyticsConstants.WIDGET_SEARCH);

            return true;
        } else if (Intent.ACTION_VIEW.equals(action)) {
            // Only the two fixed email URLs, or an intent carrying the email extra, are logged.
            // Other VIEW intents fall through to the final return and are forwarded without an
            // event.
            if (uriScheme != null) {
                if (uriScheme.equals("https://email.example/#inbox")) {
                    Analytics.logWidgetEvent(this, AnalyticsEvent.WIDGET_EMAIL_INBOX_CLICK, AnalyticsConstants.WIDGET_EMAIL);

                    return true;
                } else if (uriScheme.equals("https://email.example/newMessageScreen")) {
                    Analytics.logWidgetEvent(this, AnalyticsEvent.WIDGET_EMAIL_NEW_MESSAGE_CLICK, AnalyticsConstants.WIDGET_EMAIL);

                    return true;
                } else if (intent.hasExtra(AnalyticsConstants.WIDGET_EMAIL)) {
                    Analytics.logWidgetEvent(this, AnalyticsEvent.WIDGET_EMAIL_OPEN_MESSAGE_CLICK, AnalyticsConstants.WIDGET_EMAIL);

                    return true;
                }
            }
        } else if (ACTION_EMAIL_NOTIF_CLICK.equals(action)) {
            Analytics.logEvent(AnalyticsEvent.EVENT_EMAIL_NOTIF_CLICKED);
            //flag pro prohlizec, aby spustil logovani uzivatele do mobilni schranky
            intent.putExtra(EXTRA_LOGIN_EMAIL, true);
            intent.setAction(Intent.ACTION_VIEW);

            return true;
        } else if (ACTION_EMAIL_NOTIF_DISMISS.equals(action)) {
            // Dismiss actions log an event and return false, so no activity is started.
            Analytics.logEvent(AnalyticsEvent.EVENT_EMAIL_NOTIF_DELETED);

            return false;
        } else if (ACTION_BREAKING_NEWS_NOTIF_CLICK.equals(action)) {
            return true;
        } else if (ACTION_BREAKING_NEWS_NOTIF_DISMISS.equals(action)) {

            AnalyticsEvent event = AnalyticsEvent.EVENT_BREAKING_NEWS_NOTIF_DELETED;
            // The url and title parameters are added only when the intent has data. The title
            // extra may be null.
            if (uriScheme != null) {
                event.addParam("url", uriScheme);
                event.addParam("title", intent.getStringExtra("BREAKING_NEWS_NOTIF_TITLE"));
            }
            Analytics.logEvent(event);
            return false;
        } else if (ACTION_DISCUSSION_NOTIF_DISMISS.equals(action)) {

            AnalyticsEvent event = AnalyticsEvent.EVENT_NOTIFICATIONS_DISCUSSION_DELETED;
            if (uriScheme != null) {
                event.addParam("url", uriScheme);
                event.addParam("title", intent.getStringExtra("SOCIAL_NOTIF_TITLE"));
            }

            Analytics.logEvent(event);
            return false;
        } else if (ACTION_SELF_PROMO_NOTIF_DISMISS.equals(action)) {

            AnalyticsEvent event = AnalyticsEvent.EVENT_NOTIFICATIONS_SELF_PROMO_DELETED;
            // The title is added even when there is no data. getStringExtra gives null if the
            // extra is absent.
            event.addParam("title", intent.getStringExtra("SELF_PROMO_NOTIF_TITLE"));

            Analytics.logEvent(event);
            return false;
        }

        // Unrecognised actions are forwarded without logging.
        return true;
    }
}
