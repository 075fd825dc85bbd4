/*
 * Turns a data push whose szn_rid is "breaking-news" into a system notification. processMessage
 * checks the rid and then the user's breaking-news preference. It parses the payload with
 * parseData into a BreakingNews, shows it, and queues a "shown" analytics event. A click opens the
 * URL in MainActivity, and a dismissal is reported through IntentProxyService; both are keyed by
 * the URL's hash, so a repeat push for the same article replaces the earlier notification.
 * parseData is shared with SilentBreakingNewsReceiver.
 */
package cz.obrirel.sbrowser.push.breakingNews;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.analytics.IntentProxyService;
import cz.obrirel.sbrowser.common.ServiceUtils;
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager;
import cz.obrirel.sbrowser.push.IFcmReceiver;
import cz.obrirel.sbrowser.push.PushAnalyticsWorker;
import cz.obrirel.sbrowser.push.PushNotificationHelper;
import cz.obrirel.sbrowser.push.PushUtils;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.messaging.RemoteMessage;
import androidx.core.app.NotificationCompat;

public class BreakingNewsReceiver implements IFcmReceiver {

    /**
     * Keys read from the message data; KEY_RID selects which receiver handles a message.
     */
    private static final String KEY_MESSAGE_ID = "szn_messageId";
    public static final String KEY_RID = "szn_rid";
    public static final String KEY_TITLE = "szn_title";
    public static final String KEY_MESSAGE = "szn_message";
    public static final String KEY_URL = "szn_url";
    private static final String KEY_IMAGE_URL = "szn_imageURL";

    /**
     * Extra keys: the click intent carries both, while the dismiss intent carries only the title.
     */
    public static final String ACTION_BREAKING_NEWS_NOTIF_CLICK = "ACTION_BREAKING_NEWS_NOTIF_CLICK";
    public static final String BREAKING_NEWS_NOTIF_TITLE = "BREAKING_NEWS_NOTIF_TITLE";

    @Override
    public String getServiceName() {
        return "sbrowser";
    }

    @Override
    public String getCertificate() {
        return "sbrowser.breakingNews";
    }

    /**
     * Matches the szn_rid value that canHandleMessage accepts.
     */
    @Override
    public String getRegisterId() {
        return "breaking-news";
    }

    @Override
    public boolean processMessage(RemoteMessage message, Context context) {
        // false means the message is not meant for this receiver.
        if (!canHandleMessage(context, message)) {
            return false;
        }
        final NotificationPreferenceManager manager = new NotificationPreferenceManager(context);
        // With the preference off, the message still counts as handled (true), but nothing is
        // shown or logged.
        if (manager.getNotificationState().getBreakingNews()) {
            BreakingNews breakingNews = parseData(PushUtils.getBundle(message.getData()));
            // A missing title, message or URL makes the payload invalid: a non-fatal is logged and
            // false is returned.
            if(breakingNews == null) {
                Analytics.logNonFatalException(new Exception("BreakingNews - invalid data."));
                return false;
            }
            showNotification(context, breakingNews);
            Map<String, String> params = new HashMap<>();
            // This url already carries the UTM fragment added by BreakingNews.
            params.put("url", breakingNews.url);
            params.put("title", breakingNews.title);
            PushAnalyticsWorker.Companion.startService(context, AnalyticsEvent.EVENT_BREAKING_NEWS_NOTIF_SHOWN, params);
        }
        return true;
    }

    /**
     * Returns null for a null bundle or when the title, message or URL is missing or empty; the
     * image URL and message id may be absent and then stay null. Example: a bundle with title "A",
     * message "B" and no URL yields null.
     */
    public static BreakingNews parseData(Bundle data) {
        if (data == null) {
            return null;
        }

        final String title = data.getString(KEY_TITLE, null);
        final String text = data.getString(KEY_MESSAGE, null);
        final String url = data.getString(KEY_URL, null);
        final String imageUrl = data.getString(KEY_IMAGE_URL, null);
        final String id = data.getString(KEY_MESSAGE_ID, null);

        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(text) || TextUtils.isEmpty(url)) {
            return null;
        }

        return new BreakingNews(title, text, url, imageUrl, id);
    }

    @VisibleForTesting
    public static void runTestNotification(Context context) {
        final Bundle data = new Bundle();
        data.putString(BreakingNewsReceiver.KEY_RID, "breaking-news");
        data.putString(BreakingNewsReceiver.KEY_TITLE, "1.3.5.7.9.12.15.18.21.24.27.30.33.36.39.42.45.48.51.54.57.60.63.66.69.72.75.78.81.84.87.90.93.96.99.103.107.111.115.119.123.127.131.135.139.143.147.151.155.159.163.167.171.175.179.183.187.191.195.199.203.207.211.215.219.223.227.231.235.239.243.247.251");
        data.putString(BreakingNewsReceiver.KEY_MESSAGE, "1.3.5.7.9.12.15.18.21.24.27.30.33.36.39.42.45.48.51.54.57.60.63.66.69.72.75.78.81.84.87.90.93.96.99.103.107.111.115.119.123.127.131.135.139.143.147.151.155.159.163.167.171.175.179.183.187.191.195.199.203.207.211.215.219.223.227.231.235.239.243.247.251");
        data.putString(BreakingNewsReceiver.KEY_URL, "https://news.example/article/sample-article-269271");
        // Same key as KEY_IMAGE_URL, written as a literal.
        data.putString("szn_imageURL", "https://images.example/sample/sample-tile.jpeg?fl=cro,0,0,1920,640%7Cres,1200,,1%7Cwebp,75");
        data.putString(KEY_MESSAGE_ID, "109382");
        RemoteMessage runnableMessage = new RemoteMessage(data);
        new BreakingNewsReceiver().processMessage(runnableMessage, context);
    }

    /**
     * True only when szn_rid is present and equals "breaking-news"; "breaking-news-silent" or a
     * missing key gives false, which leaves those messages to other receivers.
     */
    public boolean canHandleMessage(Context context, RemoteMessage message) {
        BaseBundle notificationData = PushUtils.getBundle(message.getData());
        return notificationData.containsKey(KEY_RID) &&
                notificationData.getString(KEY_RID) != null &&
                "breaking-news".equals(notificationData.getString(KEY_RID));
    }

    private void showNotification(Context context, BreakingNews breakingNews) {
        // Derived from the suffixed URL, so the same article always maps to the same id: notify
        // replaces the existing notification, and FLAG_CANCEL_CURRENT replaces its pending
        // intents, while different URLs give separate notifications barring hash collisions.
        final int id = breakingNews.url.hashCode();

        // The image download is skipped when no image URL was sent; the bitmap is bounded by 256
        // and 128.
        final Bitmap image = !TextUtils.isEmpty(breakingNews.imageUrl) ? Utils.getImageBitmapWithinBoundaries(breakingNews.imageUrl, 256, 128) : null;

        NotificationCompat.Builder builder = PushNotificationHelper.createStyledNotification(context, NotificationManagerHelper.getInstance().getBreakingNewsNotificationBuilder(),
                breakingNews.text, breakingNews.title, image);

        // kliknutí na notifikaci -> otevřít přes MainActivity
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_CANCEL_CURRENT discards an earlier pending intent with the same request code, so
        // the new title and URL extras take effect.
        final int intentFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
        intent.putExtra(ACTION_BREAKING_NEWS_NOTIF_CLICK, true);
        intent.putExtra(BREAKING_NEWS_NOTIF_TITLE, breakingNews.title);
        intent.setData(Uri.parse(breakingNews.url));
        // NEW_TASK is required to start an activity from a non-activity context, and
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        builder.setContentIntent(PendingIntent.getActivity(context, id, intent, intentFlags));

        // Uživatel dismissnul notifikaci
        Intent deleteIntent = new Intent(context, IntentProxyService.class);
        deleteIntent.setAction(IntentProxyService.ACTION_BREAKING_NEWS_NOTIF_DISMISS);
        // Carries the same URL and title as the click intent, so either outcome can be tied to one
        // article.
        deleteIntent.setData(Uri.parse(breakingNews.url));
        deleteIntent.putExtra(BREAKING_NEWS_NOTIF_TITLE, breakingNews.title);

        // Uses the same request code as the content intent, but the targets differ, so the two
        // pending intents do not replace each other.
        final PendingIntent pendingIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, id, deleteIntent, intentFlags);
        builder.setDeleteIntent(pendingIntent);

        Notification notification = builder.build();
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(id, notification);
    }
}
