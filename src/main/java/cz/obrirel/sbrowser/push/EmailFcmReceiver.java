/*
 * Handles push messages about new email for the signed-in account. processMessage accepts a
 * message only when an account exists and its uid equals the stored email user id. It then may
 * post a status-bar notification. After a six-second pause on a new thread, it refreshes the email
 * indicator and both email widgets. The notification shows either one message or a batch summary,
 * and tapping or dismissing it starts a proxy service.
 */
package cz.obrirel.sbrowser.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.IntentProxyService;
import cz.obrirel.sbrowser.common.ServiceUtils;
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.synchro.email.EmailIndicatorUpdater;
import cz.obrirel.sbrowser.widgets.HomepageWidgetProvider;
import cz.obrirel.sbrowser.widgets.SEmailWidgetProvider;

public class EmailFcmReceiver implements IFcmReceiver
{
    /**
     * One fixed id, so each new email notification replaces the previous one and
     * hideStatusbarNotification can remove it.
     */
    private final static int STATUSBAR_NOTIFICATION_ID = 555;
    /**
     * Computed only in the constructor from the stored user id; a later change to that id is not
     * reflected here.
     */
    private String registerID;

    EmailFcmReceiver()
    {
        PersistentConfig pc = new PersistentConfig(Application.getAppContext());
        registerID = Integer.toString(pc.getEmailUserId());
    }

    @Override
    public String getServiceName()
    {
        return "sbrowser";
    }

    @Override
    public String getCertificate()
    {
        return "sbrowser.default";
    }

    @Override
    public boolean processMessage(String body, final Bundle data, final Context context)
    {
        try
        {
            SynchroAccount account = SynchroAccount.getAccount();
            if (account == null) return false;

            PersistentConfig pc = new PersistentConfig(context);

            NotificationPreferenceManager prefManager = new NotificationPreferenceManager(context, pc);

            String uid = data.getString("szn_uid");
            if (uid == null) return false;

            int intUid;
            try
            {
                // A non-numeric uid such as "abc" throws here, is logged as non-fatal, and the
                // message is rejected.
                intUid = Integer.parseInt(uid);
            }
            catch (Exception e)
            {
                Analytics.logNonFatalException(e);
                return false;
            }

            // Messages for another user are ignored; for example, uid "42" against a stored id of
            // 7 returns false.
            if (intUid != pc.getEmailUserId())
            {
                return false;
            }

            // Only the notification depends on the user's email setting; the refresh below runs
            // either way.
            if (prefManager.getNotificationState().getEmail())
            {
                showStatusbarNotification(context, data);
            }

            // The refresh runs on a plain thread after six seconds; an interrupt is logged and the
            // refresh then runs at once.
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(6000);
                    }
                    catch (InterruptedException e)
                    {
                        Timber.e(e);
                    }

                    EmailIndicatorUpdater.updateAsync(null);
                    SEmailWidgetProvider.updateEmails(context);
                    HomepageWidgetProvider.updateEmails(context);
                }
            }.start();

            // Returns before the delayed refresh has run.
            return true;
        }
        catch (Exception e)
        {
            Analytics.logNonFatalException(e);
            return false;
        }
    }

    @Override
    public String getRegisterId()
    {
        return registerID;
    }

    private void showStatusbarNotification(Context context, Bundle data)
    {
        // Nothing is shown when data is null, or when mid or from is missing.
        if (data == null) return;
        String mid = data.getString("szn_mid");
        String from = data.getString("szn_from");
        String subject = data.getString("szn_subject");
        String msg = data.getString("szn_msg");
        // Defaults to 1, so a missing, empty or unparsable unread count falls back to the
        // single-message layout.
        int batchCount = 1;

        try
        {
            String batch = data.getString("szn_unread");
            if (!TextUtils.isEmpty(batch)) batchCount = Integer.parseInt(batch);
        }
        catch (Exception e)
        {
            Analytics.logNonFatalException(e);
        }

        // Subject and msg may be null and are passed on as they are.
        if ((mid == null) || (from == null)) return;

        NotificationCompat.Builder builder = NotificationManagerHelper.getInstance().getEmailNotificationBuilder();

        Intent webIntent = new Intent(context, IntentProxyService.class);
        webIntent.setAction(IntentProxyService.ACTION_EMAIL_NOTIF_CLICK);

        // A count of 0 or 1 shows the single message; "3" gives the batch title formatted with 3.
        if (batchCount <= 1)
        {
            String cleanFrom = from.replace("<", "").replace(">", "");

            builder.setContentTitle(cleanFrom);
            builder.setContentText(subject);


            NotificationCompat.BigTextStyle bs = new NotificationCompat.BigTextStyle();
            bs.setBigContentTitle(cleanFrom);
            bs.bigText(msg);
            bs.setSummaryText(subject);

            builder.setStyle(bs);

            // Tapping opens this message, identified by mid, in the web inbox.
            webIntent.setData(Uri.parse("https://email.obrirel.cz/#inbox/" + mid));
        }
        else
        {
            builder.setContentTitle(String.format(context.getString(R.string.email_notif_batch_title), batchCount));
            // Stays empty when there is no lite account, leaving the content text blank.
            String emailAddress = "";

            SynchroAccount account = SynchroAccount.getLiteInstance();
            if (account != null)
            {
                emailAddress = account.getEmailAddress();
            }

            builder.setContentText(emailAddress);
            webIntent.setData(Uri.parse("https://email.obrirel.cz/"));
        }

        // Passed FLAG_CANCEL_CURRENT with request code 0, so an earlier pending intent is replaced
        // and a tap carries the latest address.
        PendingIntent pendingIntent = ServiceUtils.createPendingIntentToStartBackgroundService(
                context, 0, webIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Swiping the notification away starts the proxy service with the dismiss action.
        Intent deleteIntent = new Intent(context, IntentProxyService.class);
        deleteIntent.setAction(IntentProxyService.ACTION_EMAIL_NOTIF_DISMISS);
        PendingIntent dpi = ServiceUtils.createPendingIntentToStartBackgroundService(
                context.getApplicationContext(), 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setDeleteIntent(dpi);

        Notification notification = builder.build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first drops the old notification instead of updating it in place.
        nm.cancel(STATUSBAR_NOTIFICATION_ID);
        nm.notify(STATUSBAR_NOTIFICATION_ID, notification);
    }

    /**
     * Removes the notification posted under the shared id; it does nothing if none is showing.
     */
    public static void hideStatusbarNotification(Context context)
    {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(STATUSBAR_NOTIFICATION_ID);
    }
}
