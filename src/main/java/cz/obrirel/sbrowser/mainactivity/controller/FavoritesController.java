package cz.obrirel.sbrowser.mainactivity.controller;

import android.content.Context;
import android.os.Handler;

import cz.obrirel.sbrowser.synchro.fav.FavSyncService;

import java.lang.ref.WeakReference;

public class FavoritesController extends BaseActivityController {
	/**
	 * In milliseconds, as postDelayed expects.
	 */
	private static final long FAV_SYNC_INTERVAL = 300000; // 5 * 60 * 1000
	private WeakReference<Context> activityContextReference;

	/**
	 * Handler for periodic favorites sync with the server
	 */
	private Handler periodicFavSyncHandler = new Handler();

	/**
	 * Runnable that starts FavSyncService and reruns itself.
	 */
	private Runnable periodicFavSyncRunnable = new Runnable() {
		@Override
		public void run() {
			// Once the activity context is gone, the runnable neither syncs nor reposts itself, so
			// the cycle ends.
			if (activityContextReference.get() != null) {
				FavSyncService.start(activityContextReference.get());
				periodicFavSyncHandler.postDelayed(periodicFavSyncRunnable, FAV_SYNC_INTERVAL);
			}
		}
	};

	/**
	 * Starts periodic sync of favorites (every 5 minutes). Schedules the first sync 5 minutes from now.
	 */
	private void startPeriodicFavSync() {
		// Removing pending callbacks first keeps repeated onStart calls from stacking several sync
		// loops.
		stopPeriodicFavSync();
		periodicFavSyncHandler.postDelayed(periodicFavSyncRunnable, FAV_SYNC_INTERVAL);
	}

	/**
	 * Stops periodic sync of favorites.
	 */
	private void stopPeriodicFavSync() {
		periodicFavSyncHandler.removeCallbacks(periodicFavSyncRunnable);
	}

	@Override
	public void onCreate(Context context) {
		activityContextReference = new WeakReference<>(context);
	}

	@Override
	public void onDestroy() {
		activityContextReference.clear();
	}

	@Override
	public void onStart() {
		startPeriodicFavSync();
	}

	@Override
	public void onStop() {
		// Sync runs only between onStart and onStop.
		stopPeriodicFavSync();
	}

}
