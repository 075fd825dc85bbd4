/*
 * Handles Firebase push messages for the two-factor login service. processMessage claims a message
 * only when its service value equals getServiceName and it carries a register id. It then
 * refreshes that account's devices and, if the account is still paired, posts a notification and
 * either starts the request-obtaining service or posts a notification that opens the main
 * activity. The last parsed id is kept in a field that getRegisterId reports, so one instance
 * carries state between messages. Subclasses swap the service name and certificate to reuse the
 * same flow.
 */
package cz.obrirel.sbrowser.push.tfa;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper;
import cz.obrirel.sbrowser.model.TfaAccount;
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager;
import cz.obrirel.sbrowser.onboarding.OnboardingView;
import cz.obrirel.sbrowser.push.IFcmReceiver;
import cz.obrirel.sbrowser.push.PushUtils;
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager;
import cz.obrirel.sbrowser.tfa.resolving.TfaRequestObtainerService;

import androidx.core.app.NotificationCompat;
import com.google.firebase.messaging.RemoteMessage;

public class TfaPushReceiver implements IFcmReceiver {

    private static final String KEY_SERVICE = "szn_service";
    private static final String KEY_RID = "szn_rid";

    /**
     * User id from the most recently claimed message; 0 until one arrives.
     */
    private int sznId;

    @Override
    public boolean processMessage(RemoteMessage remoteMessage, Context context) {
        BaseBundle bundle = PushUtils.getBundle(remoteMessage.getData());
        // A missing service key defaults to empty, so the comparison never sees null and such
        // messages return false.
        if (bundle.getString("szn_service", "").equals(getServiceName())) {
            String registerId = bundle.getString("szn_rid");
            if (registerId != null) {
                // A non-numeric id makes parseInt throw NumberFormatException out of this method.
                sznId = Integer.parseInt(registerId);
                // The device check runs before the preference check, so account data is refreshed
                // even for messages that are then dropped.
                boolean shouldContinue = checkTfaAccountDevice(context, Integer.parseInt(registerId));
                boolean isNotificationEnabled = new NotificationPreferenceManager(context).getNotificationState().getOther();
                // Reports the message as consumed while showing nothing, when other notifications
                // are off and the app is in the background.
                if (!isNotificationEnabled && Application.isInBackground()) {
                    return true;
                }
                // If the account is gone or no longer has a device, the message is still consumed
                // but nothing is shown or started.
                if (shouldContinue) {
                    if (OnboardingView.isNotificationsPermissionGranted(context)) {
                        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                        NotificationCompat.Builder builder = NotificationManagerHelper.getInstance().getGenericNotificationBuilder(R.string.two_fa_service_notification);
                        // This notification and the open-app one share TFA_NOTIFICATION_ID, so
                        // whichever is posted later replaces the earlier one.
                        notificationManager.notify(NotificationManagerHelper.TFA_NOTIFICATION_ID, builder.build());
                    }
                    // On API 31+ a message not delivered at high priority never starts the service and gets
                    // the open-app notification instead. Otherwise the service is started, and if
                    // a foreground start is refused it falls back to that same notification.
                    if (remoteMessage.getPriority() != RemoteMessage.PRIORITY_HIGH &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        showMainActivityNotification(context);
                    } else {
                        try {
                            TfaRequestObtainerService.obtainRequest(sznId, context);
                        } catch (ForegroundServiceStartNotAllowedException ex) {
                            showMainActivityNotification(context);
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * @param userId user id to be checked
     * @return true - checked/updated device successfully or an error occurred, false - account not found or removed
     */
    private boolean checkTfaAccountDevice(Context context, int userId) {
        // Works by reloading the account after the device update and comparing. A missing account
        // or a null device id means this device was unpaired. In that case its push registration
        // is removed using the id read before the update.
        TfaAccountManager tfaAccountManager = new TfaAccountManager();

        try {
            TfaAccount tfaAccount = tfaAccountManager.loadTfaAccountByUserId(userId);
            if (tfaAccount != null) {
                String previousDeviceId = tfaAccount.getDeviceId();

                tfaAccountManager.updateTfaAccountDevices(userId);

                TfaAccount updatedTfaAccount = tfaAccountManager.loadTfaAccountByUserId(userId);

                if (updatedTfaAccount == null || updatedTfaAccount.getDeviceId() == null) {
                    TfaPushRegistrationWorker.unregister(context, previousDeviceId);
                    return false;
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            return true;
        }
    }

    @Override
    public String getServiceName() {
        // Compared against the szn_service value of each incoming message.
        return "login-2fa";
    }

    @Override
    public String getRegisterId() {
        // Returns "0" before any message has been claimed.
        return Integer.toString(sznId);
    }

    @Override
    public String getCertificate() {
        return "sbrowser.login-2fa";
    }

    /**
     * Does nothing without notification permission. The tap opens MainActivity with ACTION_VIEW.
     * Request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes one pending intent on each
     * post.
     */
    private void showMainActivityNotification(Context context) {
        if (OnboardingView.isNotificationsPermissionGranted(context)) {
            NotificationCompat.Builder builder = NotificationManagerHelper.getInstance().getTfaNotificationBuilder();

            Intent openAppIntent = new Intent(context, MainActivity.class);
            openAppIntent.setAction(Intent.ACTION_VIEW);

            builder.setContentIntent(PendingIntent.getActivity(context, 0, openAppIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NotificationManagerHelper.TFA_NOTIFICATION_ID, builder.build());
        }
    }
}
