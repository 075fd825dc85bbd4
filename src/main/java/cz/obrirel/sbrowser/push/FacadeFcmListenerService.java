/*
 * Entry point for Firebase push messages and token changes, and also the OneSignal service
 * extension. Each incoming message is logged and stored as the last received push in
 * PersistentConfig. When the message has a sender, it is then offered to every receiver in
 * gcmReceivers in list order, and each receiver decides from the payload whether it applies. A new
 * token is persisted, topic subscriptions are refreshed against it, the QA breaking-news
 * registration is redone when enabled, and the token is forwarded to AppsFlyer for uninstall
 * tracking. OneSignal notifications bypass the receiver list and go straight to
 * OneSignalReceiverWrapper.
 */
package cz.obrirel.sbrowser.push;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import cz.obrirel.sbrowser.emailcomponents.push.PushNotificationListenerService;
import cz.obrirel.sbrowser.emailcomponents.push.PushNotificationLogger;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.notification.RcNotificationPreferenceManager;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.push.audience.AudienceReceiver;
import cz.obrirel.sbrowser.push.audience.OneSignalReceiverWrapper;
import cz.obrirel.sbrowser.push.breakingNews.BreakingNewsReceiver;
import cz.obrirel.sbrowser.push.breakingNews.QABreakingNewsReceiver;
import cz.obrirel.sbrowser.push.breakingNews.QABreakingNewsRegistrationWorker;
import cz.obrirel.sbrowser.push.breakingNews.SilentBreakingNewsReceiver;
import cz.obrirel.sbrowser.push.selfpromo.SelfPromoReceiver;
import cz.obrirel.sbrowser.push.social.SocialReceiver;
import cz.obrirel.sbrowser.push.tfa.TfaPushReceiver;
import cz.obrirel.sbrowser.push.tfa.TfaUpdatePushReceiver;

import java.util.ArrayList;
import java.util.List;

import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;
import com.google.firebase.messaging.RemoteMessage;

public class FacadeFcmListenerService extends PushNotificationListenerService implements INotificationServiceExtension {

    /**
     * Filled once in the constructor, and its order is the dispatch order; a message that matches
     * several receivers is processed by each of them.
     */
    private final List<IFcmReceiver> gcmReceivers = new ArrayList<>();

    public FacadeFcmListenerService() {
        super();
        gcmReceivers.add(new BreakingNewsReceiver());
        gcmReceivers.add(new QABreakingNewsReceiver());
        gcmReceivers.add(new SilentBreakingNewsReceiver());
        gcmReceivers.add(new SelfPromoReceiver());
        gcmReceivers.add(new AudienceReceiver());
        gcmReceivers.add(new SocialReceiver());
        gcmReceivers.add(new TfaPushReceiver());
        gcmReceivers.add(new TfaUpdatePushReceiver());
    }

    @Override
    public void onMessageReceived(RemoteMessage pushMessage) {
        super.onMessageReceived(pushMessage);
        Timber.d("onMessageReceived " + PushNotificationLogger.INSTANCE.convert2String(pushMessage));

        // Runs before the sender check, so even messages that reach no receiver are recorded.
        saveLastPushToConfig(pushMessage, this);

        if (pushMessage.getFrom() != null) {
            for (IFcmReceiver fcmReceiver : gcmReceivers) {
                // The boolean result is ignored, so every receiver still sees the message after
                // one has handled it.
                fcmReceiver.processMessage(pushMessage, this);
            }
        }
    }

    /**
     * Static and takes any Context, so it can be called without a service instance; it stores the
     * logger's string form of the message.
     */
    public static void saveLastPushToConfig(RemoteMessage pushMessage, Context context) {
        PersistentConfig.getInstance(context).setLastReceivedPush(PushNotificationLogger.INSTANCE.convert2String(pushMessage));
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        PersistentConfig prefs = PersistentConfig.getInstance(this.getApplicationContext());
        // The token is saved first, so the steps below that read it from PersistentConfig get the
        // new value.
        prefs.setFCMToken(token);

        // Re-subscribes topics for the new token, with "/topics/" as the topic prefix.
        RcNotificationPreferenceManager.INSTANCE.mergeRcWithLocalStatesAndRefreshAllSubscriptions(this, "/topics/");

        if (prefs.isQABreakingNewsPushNotificationEnabled()) {
            QABreakingNewsRegistrationWorker.register(this);
        }

        // AppsFlyer
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }

    @Override
    public void onNotificationReceived(INotificationReceivedEvent osNotification) {
        // OneSignal events are handed off whole and never pass through gcmReceivers.
        OneSignalReceiverWrapper.INSTANCE.onNotificationReceived(osNotification);
    }
}
