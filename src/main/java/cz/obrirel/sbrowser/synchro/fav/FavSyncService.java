/*
 * Foreground service that runs one favorites sync per start request and then stops itself. The
 * static start applies the TTL clear and launches the service only when sync is enabled, no copy
 * is running, the 60-second throttle has passed, the settings screen is hidden and the app is in
 * the foreground. onStartCommand shows the notification and queues one WHAT_SYNC message on a
 * lowest-priority handler thread. That message leads to requestSync, which stamps the run time and
 * sends Icc start events. It runs FavSynchro.sync off-thread and, on success or error, stamps the
 * time again, sends the result and end events, and stops.
 */
package cz.obrirel.sbrowser.synchro.fav;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.icc.IccApplication;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.SynchroSettingsActivity;

import java.util.Calendar;

import androidx.core.app.NotificationCompat;

public class FavSyncService extends Service {

	private static final int WHAT_SYNC = 0;
	private Looper serviceLooper;
	private ServiceHandler serviceHandler;

	/**
	 * The ID comes from the class name's hash, so it stays the same across runs while the name is
	 * unchanged.
	 */
	private static final int ONGOING_NOTIFICATION_ID = FavSyncService.class.getName().hashCode();
	private static final String TAG = FavSyncService.class.getName();
	private PersistentConfig config;

	/**
	 * Lets the anonymous callbacks reach config, which stays null until requestSync has run.
	 */
	public static PersistentConfig getConfig(FavSyncService service) {
		return service.config;
	}

	public static void startSync(FavSyncService self) {
		self.requestSync();
	}

	public static String getTag() {
		return TAG;
	}

	public static boolean isRunning(Context context) {
		return Utils.isServiceRunning(context, FavSyncService.class.getName());
	}

	private void requestSync() {
		FavSyncService self = this;
		config = PersistentConfig.getInstance(this);

		// When sync is disabled the service drops its notification and stops without sending any
		// Icc event.
		if (!config.isSynchroFavoritesEnabled()) {
			stopForeground(Service.STOP_FOREGROUND_REMOVE);
			stopSelf();
			return;
		}

		// Stamping before the sync makes the 60-second throttle in start count from the start of
		// this run.
		config.setSynchroFavoritesLastRun(Calendar.getInstance().getTimeInMillis());

		IccApplication.icc.send(new Icc.IccEvent(Application.ICC_SYNCHRO_FAV_SYNC_START));

		Async.runAsync(new ThrowingFunction<Long>() {
			@Override
			public Long invokeOrThrow() {
				// Returns the elapsed milliseconds, which onReturn does not use.
				long startInMillis = System.currentTimeMillis();
				FavSynchro.sync(FavSyncService.this);
				return (System.currentTimeMillis() - startInMillis);
			}
		}, new ReturnListener<Long>() {
			@Override
			public void onError(Exception e) {
				Log.e(FavSyncService.getTag(), "onError() called with: e = [" + e + "]");
				// The time is stamped on failure too, so a failing sync is also throttled.
				FavSyncService.getConfig(FavSyncService.this).setSynchroFavoritesLastRun(Calendar.getInstance().getTimeInMillis());

				IccApplication.icc.send(new Icc.IccEvent(Application.ICC_SYNCHRO_FAV_SYNC_FAILED));

				// END follows both FAILED and SUCCESS, so listeners can rely on it to end a run.
				IccApplication.icc.send(new Icc.IccEvent(Application.ICC_SYNCHRO_FAV_SYNC_END));

				self.stopForeground(Service.STOP_FOREGROUND_REMOVE);
				FavSyncService.this.stopSelf();
			}

			@Override
			public void onReturn(Long returnValue) {
				FavSyncService.getConfig(FavSyncService.this).setSynchroFavoritesLastRun(Calendar.getInstance().getTimeInMillis());

				IccApplication.icc.send(new Icc.IccEvent(Application.ICC_SYNCHRO_FAV_SYNC_SUCCESS));

				IccApplication.icc.send(new Icc.IccEvent(Application.ICC_SYNCHRO_FAV_SYNC_END));

				self.stopForeground(Service.STOP_FOREGROUND_REMOVE);
				FavSyncService.this.stopSelf();
			}
		});
	}

	public static void start(Context context) {
		if (context == null) return;

		// The TTL clear runs on every call, even when no sync is started.
		FavSynchro.applyTTLClear(context);

		PersistentConfig config = PersistentConfig.getInstance(context);
		if (config.isSynchroFavoritesEnabled()
				&& !FavSyncService.isRunning(context)
				&& Utils.isExpired(config.getSynchroFavoritesLastRun(), 60 * 1000L)
				&& !SynchroSettingsActivity.isActivityVisible() && !Application.isInBackground()) {
			Intent i = new Intent(context, FavSyncService.class);
			try {
				// Any exception here is swallowed, and the sync is simply skipped.
				context.startForegroundService(i);
			} catch (Exception e) {
			}
		}
	}

	private void startInForegroundWithNotif() {
		NotificationManagerHelper notificanHelper = NotificationManagerHelper.getInstance();
		NotificationCompat.Builder nb = notificanHelper.getGenericNotificationBuilder(R.string.favorites_service_notification);
		startForeground(ONGOING_NOTIFICATION_ID, nb.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The sync request runs on this thread, not the main thread; its Looper is quit in
		// onDestroy.
		HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_LOWEST);
		thread.start();
		serviceLooper = thread.getLooper();
		serviceHandler = new ServiceHandler(serviceLooper);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending WHAT_SYNC messages are dropped before the looper quits.
		serviceHandler.removeCallbacksAndMessages(null);
		serviceLooper.quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			startInForegroundWithNotif();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Dropping any queued WHAT_SYNC before sending merges repeated start commands into a
		// single pending sync.
		serviceHandler.removeMessages(WHAT_SYNC);
		serviceHandler.sendEmptyMessage(WHAT_SYNC);
		// If the system kills the service, it restarts it and redelivers the intent.
		return START_REDELIVER_INTENT;
	}

	public final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == WHAT_SYNC)
				FavSyncService.startSync(FavSyncService.this);
		}
	}
}
