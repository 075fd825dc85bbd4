/*
 * Handles the "breaking-news-silent" variant with the same rid pattern, preference check and
 * parseData validation as BreakingNewsReceiver, but builds no notification; only the "shown"
 * analytics event is queued, with the URL and title. It returns false for other rids or invalid
 * data and true otherwise, including when breaking news is disabled.
 */
package cz.obrirel.sbrowser.push.breakingNews;

import android.content.Context;
import android.os.Bundle;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager;
import cz.obrirel.sbrowser.push.IFcmReceiver;
import cz.obrirel.sbrowser.push.PushAnalyticsWorker;
import cz.obrirel.sbrowser.push.PushUtils;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.messaging.RemoteMessage;

public class SilentBreakingNewsReceiver implements IFcmReceiver {

    @Override
    public String getServiceName() {
        return "sbrowser";
    }

    @Override
    public String getCertificate() {
        return "sbrowser.breakingNews";
    }

    @Override
    public String getRegisterId() {
        return "breaking-news-silent";
    }

    @Override
    public boolean processMessage(RemoteMessage message, Context context) {
        // The bundle is built once and reused for both the rid check and parsing.
        Bundle notificationData = PushUtils.getBundle(message.getData());
        if (!(notificationData.containsKey(BreakingNewsReceiver.KEY_RID) &&
                notificationData.getString(BreakingNewsReceiver.KEY_RID) != null &&
                "breaking-news-silent".equals(notificationData.getString(BreakingNewsReceiver.KEY_RID)))) {
            return false;
        }
        final NotificationPreferenceManager manager = new NotificationPreferenceManager(context);
        // With the preference off, nothing is parsed or logged, yet the message still counts as
        // handled.
        if (manager.getNotificationState().getBreakingNews()) {
            BreakingNews breakingNews = BreakingNewsReceiver.parseData(notificationData);
            if(breakingNews == null) {
                Analytics.logNonFatalException(new Exception("SilentBreakingNews - invalid data."));
                return false;
            }
            Map<String, String> params = new HashMap<>();
            params.put("url", breakingNews.url);
            params.put("title", breakingNews.title);
            // Same event name and params as the visible variant, although no notification is shown
            // here.
            PushAnalyticsWorker.Companion.startService(context, AnalyticsEvent.EVENT_BREAKING_NEWS_NOTIF_SHOWN, params);
        }
        return true;
    }
}
