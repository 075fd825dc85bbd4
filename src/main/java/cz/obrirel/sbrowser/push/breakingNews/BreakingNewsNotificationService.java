/*
 * Turns breaking-news push data into a system notification, either after a delay or when the
 * service handles its intent. scheduleNotification stores the data as extras on an intent and sets
 * a wakeup alarm that later starts this service. onHandleIntent parses the extras back into a
 * BreakingNews, and showNotification builds and posts the notification, whose tap and dismiss
 * actions are routed through IntentProxyService. The article URL's hash serves both as the
 * notification id and as the request code for those two pending intents.
 */
package cz.obrirel.sbrowser.push.breakingNews;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.analytics.IntentProxyService;
import cz.obrirel.sbrowser.common.ServiceUtils;
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper;
import cz.obrirel.sbrowser.helper.Utils;

import java.util.UUID;

public class BreakingNewsNotificationService extends IntentService
{
	private static final String TAG = BreakingNewsNotificationService.class.getCanonicalName();
	private static final int RC_POSTPONED_NOTIF = 1424;
	private static final String ACTION_NOTIFY = "action_notify";

	public static void scheduleNotification(Context context, Bundle data, long postponeBy)
	{
		Intent serviceIntent = new Intent(context, BreakingNewsNotificationService.class);
		serviceIntent.putExtras(data);
		serviceIntent.setAction(ACTION_NOTIFY);
		// A random data URI makes each scheduled intent distinct for PendingIntent matching, which
		// ignores extras; without it every schedule would reuse one PendingIntent under this
		// request code, so a new alarm would replace the earlier one and overwrite its data.
		Uri uri = Uri.parse("breakingnews:" + UUID.randomUUID().toString());
		serviceIntent.setData(uri);
		PendingIntent pendingIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, RC_POSTPONED_NOTIF, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// postponeBy is in milliseconds on the elapsed-since-boot clock that
		// ELAPSED_REALTIME_WAKEUP uses, so wall-clock changes do not move it; e.g. postponeBy
		// 60000 fires about a minute later and wakes the device if it sleeps.
		long triggerAt = SystemClock.elapsedRealtime() + postponeBy;
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
	}

	public BreakingNewsNotificationService()
	{
		super(TAG);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// When the helper asks for it, the service runs in the foreground with a generic
		// notification under the fixed id 10001, apart from the URL-derived article ids.
		if (ServiceUtils.shouldStartForeground()) {
			//start as foreground service
			NotificationManagerHelper manager = NotificationManagerHelper.getInstance();
			Notification notification = manager.getGenericNotificationBuilder().build();
			startForeground(10001, notification);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}

		String action = intent.getAction();
		// Only intents carrying the notify action are handled; any other intent is dropped without
		// a trace.
		if (ACTION_NOTIFY.equals(action))
		{
			// A null result from the receiver's parser means the payload was invalid, which is
			// logged as a non-fatal and no notification is shown.
			BreakingNews news = BreakingNewsReceiver.parseData(intent.getExtras());
			if (news == null)
			{
				Analytics.logNonFatalException(new Exception("BreakingNews - invalid data."));
				return;
			}

			showNotification(news);
		}
	}

	private void showNotification(BreakingNews bn)
	{
		Bitmap image = null;
		// The same URL always yields the same id, so a repeated article replaces its earlier
		// notification instead of stacking a second one.
		int id = bn.url.hashCode();

		if (!TextUtils.isEmpty(bn.imageUrl))
		{
			// onHandleIntent runs on the IntentService worker thread, so any blocking image work
			// here stays off the main thread; a null bitmap falls back to the text style below.
			image = Utils.getImageBitmapWithinBoundaries(bn.imageUrl, 256, 128);
		}

		NotificationManagerHelper manager = NotificationManagerHelper.getInstance();
		NotificationCompat.Builder nb = manager.getBreakingNewsNotificationBuilder();
		nb.setTicker(bn.title).setContentTitle(bn.title).setContentText(bn.text);

		if (image != null)
		{
			nb.setLargeIcon(image);
			NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle()
					.setSummaryText(bn.text).bigPicture(image).bigLargeIcon(image);
			nb.setStyle(notificationStyle);
		}
		else
		{
			NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle().bigText(bn.text);
			nb.setStyle(notificationStyle);
		}

		Intent contentIntent = new Intent(this, IntentProxyService.class);
		contentIntent.setAction(IntentProxyService.ACTION_BREAKING_NEWS_NOTIF_CLICK);
		contentIntent.setData(Uri.parse(bn.url));
		// FLAG_CANCEL_CURRENT drops an earlier matching pending intent, so a replaced notification
		// keeps no old one. The content and delete intents share the request code but differ in
		// action, so they remain two separate pending intents.
		PendingIntent pending = ServiceUtils.createPendingIntentToStartBackgroundService(this, id, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		nb.setContentIntent(pending);

		Intent deleteIntent = new Intent(this, IntentProxyService.class);
		deleteIntent.setAction(IntentProxyService.ACTION_BREAKING_NEWS_NOTIF_DISMISS);
		PendingIntent pendingDeleteIntent = ServiceUtils.createPendingIntentToStartBackgroundService(this, id, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		nb.setDeleteIntent(pendingDeleteIntent);

		Notification n = nb.build();

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, n);

		Analytics.logEvent(AnalyticsEvent.EVENT_BREAKING_NEWS_NOTIF_SHOWN);
	}
}
