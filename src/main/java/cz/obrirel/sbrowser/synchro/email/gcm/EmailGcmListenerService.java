/*
 * Handles push messages meant for the signed-in user. onMessageReceived requires a synchro account
 * and a payload "szn_uid" equal to the configured email user id. It then may post a status-bar
 * notification, and after a 6 second delay on a separate thread it refreshes the email indicator
 * and the widget. No notification is posted when isNotificationHandledByEmailApp reports that the
 * email app handles it, or when email notifications are disabled in config. Every notification
 * uses STATUSBAR_NOTIFICATION_ID, so a new one replaces the previous one, and
 * hideStatusbarNotification removes it.
 */
package cz.obrirel.sbrowser.synchro.email.gcm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.IntentProxyService;
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper.NotificationChannelType;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.synchro.email.EmailIndicatorUpdater;
import cz.obrirel.sbrowser.widgets.SEmailWidgetProvider;

import java.util.Locale;

/**
 * Google Cloud Messaging service.
 */
public class EmailGcmListenerService extends GcmListenerService {

	/**
	 * Single id shared by showStatusbarNotification and hideStatusbarNotification.
	 */
	public static final int STATUSBAR_NOTIFICATION_ID = 555;


	public EmailGcmListenerService() {
		super();

		//vynucene nacteni AsyncTasku na hlavnim vlakne
		try {
			Looper mainLooper = Looper.getMainLooper();
			Handler handler = new Handler(mainLooper);

			// The class lookup is posted to the main looper, so it runs on the main thread
			// whichever thread constructs the service. Any failure is ignored.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Class.forName("android.os.AsyncTask");
					} catch (ClassNotFoundException ignored) { }
				}
			});
		} catch (Exception ignore) {}
	}

	@Override
	public void onMessageReceived(final String from, final Bundle data) {
		// A null payload is dropped without logging.
		if (data != null) {
			try {
				final Context c = this;
				final SznUser account = SynchroAccount.getAccount();
				if (account != null) {
					PersistentConfig config = PersistentConfig.getInstance(c);

					String strSultan = data.getString("szn_uid");
					if (strSultan != null) {
						int userId = 0;
						try {
							// A non-numeric uid such as "abc" is logged, and the message is then
							// dropped with no notification and no refresh.
							userId = Integer.parseInt(strSultan);
						} catch (Exception ex) {
							Analytics.logNonFatalException(ex);
							return;
						}
						// Messages for any other user id are ignored entirely.
						if (userId == config.getEmailUserId()) {

							boolean hasEmailApp = isNotificationHandledByEmailApp(c, account);
							if (!hasEmailApp && config.isSynchroEmailNotifEnabled()) { //statusbar notifikaci zobrazuju jen kdyz neni zobrazovana z emailove aplikace a je povolena
								showStatusbarNotification(c, data);
							}

							// The refresh runs whether or not a notification was shown. An
							// interrupt only cuts the wait short.
							new Thread() {
								public void run() {
									try {
										Thread.sleep(6000);
									} catch (InterruptedException ignore) {
									}
									EmailIndicatorUpdater.updateAsync(null);
									SEmailWidgetProvider.updateEmails(c);
								}
							}.start();
						}
					}
				}
			} catch (Exception ex) {
				Analytics.logNonFatalException(ex);
			}
		}
	}

	@Override
	public void onMessageSent(String msgId) {
	}

	@Override
	public void onSendError(String msgId, String error) {
	}

	@Override
	public void onDeletedMessages() {
	}


	/**
	 * Returns true only when the email app is installed. Before Android M it also needs an account
	 * of the given type whose name matches the user's account name, ignoring case, so "ABC"
	 * matches "abc". From M on, the installed app alone is enough.
	 */
	public static boolean isNotificationHandledByEmailApp(Context c, SznUser account) {
		// jestli je nainstalovana emailova aplikace, pohraje si s notifikacemi sama
		boolean hasSeznamAppsEmail = Utils.isAppInstalled(c, Utils.EMAIL_APP_NAMESPACE);
		boolean result = false;
		if (hasSeznamAppsEmail) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				final AccountManager am = AccountManager.get(c);
				Account[] emailAccounts = am.getAccountsByType("cz.email");
				// Locale.US lowercasing keeps the comparison independent of the device locale.
				String accLowerCase = account.getAccountName().toLowerCase(Locale.US);
				for (Account emailAccount : emailAccounts) {
					if (emailAccount.name != null && Utils.stringEquals(accLowerCase, emailAccount.name.toLowerCase(Locale.US))) {
						result = true;
						break;
					}
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	private static void showStatusbarNotification(Context c, Bundle data) {

		if (data != null) {
			String msgId = data.getString("szn_mid");
			String from = data.getString("szn_from");
			String subject = data.getString("szn_subject");
			String msg = data.getString("szn_msg");

			// Defaults to 1 when "szn_unread" is missing, empty or not a number, which selects the
			// single-message layout.
			int unreadEmailCount = 1;
			try {
				String unreadStr = data.getString("szn_unread");
				if (!TextUtils.isEmpty(unreadStr)) {
					unreadEmailCount = Integer.parseInt(unreadStr);
				}
			} catch (Exception ex) {
				Analytics.logNonFatalException(ex);
			}

			// Without a message id or sender nothing is posted. This check runs after the unread
			// count has been parsed.
			if (msgId == null || from == null) {
				return;
			}

			// this version has no e-mail channel (NotificationManagerHelper deletes the unused ones)
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c, NotificationChannelType.CHANNEL_OTHER.channelId);
			mBuilder.setSmallIcon(R.drawable.ic_stat_email);
			mBuilder.setAutoCancel(true);

			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (soundUri != null) {
				mBuilder.setSound(soundUri);
			}
			// Durations are in milliseconds: wait 500, vibrate 500, wait 300, vibrate 700.
			mBuilder.setVibrate(new long[]{500, 500, 300, 700});
			// The light is on for 3000 ms and off for 3000 ms.
			mBuilder.setLights(0xDE0000, 3000, 3000);

			// Both tap and dismissal go through IntentProxyService and are told apart by their
			// action.
			Intent sulIntent = new Intent(c, IntentProxyService.class);
			sulIntent.setAction(IntentProxyService.ACTION_EMAIL_NOTIF_CLICK);

			// A count of 0 or 1 shows sender, subject and body, with a data URI for that message
			// id. A count of 3 shows the batch title formatted with 3 and the account address,
			// with the inbox root as the URI.
			if (unreadEmailCount <= 1) {
				// Angle brackets are stripped from the sender, so "Name <x>" becomes "Name x".
				from = from.replace("<", "");
				from = from.replace(">", "");
				mBuilder.setContentTitle(from);
				mBuilder.setContentText(subject);

				final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
				style.setBigContentTitle(from);
				style.bigText(msg);
				style.setSummaryText(subject);
				mBuilder.setStyle(style);
				String customURL = "https://email.obrirel.cz/#inbox/" + msgId;
				sulIntent.setData(Uri.parse(customURL));
			} else {
				String titleFmt = c.getString(R.string.email_notif_batch_title);
				String title = String.format(titleFmt, unreadEmailCount);
				mBuilder.setContentTitle(title);
				SynchroAccount account = SynchroAccount.getLiteInstance();
				// Without a lite account instance the content text is empty.
				String emailAddr = account != null ? account.getEmailAddress() : "";
				mBuilder.setContentText(emailAddr);
				sulIntent.setData(Uri.parse("https://email.obrirel.cz/"));
			}
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the
			// newest notification's data URI is the one delivered.
			PendingIntent contentIntent = PendingIntent.getService(c, 0, sulIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mBuilder.setContentIntent(contentIntent);

			Intent delIntent = new Intent(c, IntentProxyService.class);
			delIntent.setAction(IntentProxyService.ACTION_EMAIL_NOTIF_DISMISS);
			PendingIntent deleteIntent = PendingIntent.getService(c.getApplicationContext(), 0, delIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mBuilder.setDeleteIntent(deleteIntent);

			Notification notif = mBuilder.build();

			NotificationManager notifMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			// The previous notification is cancelled before posting, so the new one is posted
			// again rather than updated in place.
			notifMgr.cancel(STATUSBAR_NOTIFICATION_ID);
			notifMgr.notify(STATUSBAR_NOTIFICATION_ID, notif);
		}
	}

	/**
	 * Removes the notification posted by showStatusbarNotification, and has no effect if none is
	 * showing.
	 */
	public static void hideStatusbarNotification(Context c) {
		NotificationManager notifMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		notifMgr.cancel(STATUSBAR_NOTIFICATION_ID);
	}

}
