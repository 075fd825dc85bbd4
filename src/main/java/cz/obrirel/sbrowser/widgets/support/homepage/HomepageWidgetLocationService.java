/*
 * Runs a one-shot location lookup for home-page widgets and refreshes them when the lookup ends.
 * Each start request adds its widget id to a shared set. Only the first request creates a
 * LocationFinder, so widgets that arrive while a lookup is running share that same lookup. On
 * success or failure the result (null on failure) goes through
 * LocationUtils.adjustLocationAccuracy and is stored in PersistentConfig. Then every collected
 * widget is updated and the service stops itself.
 */
package cz.obrirel.sbrowser.widgets.support.homepage;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import cz.obrirel.sbrowser.location.LocationFinder;
import cz.obrirel.sbrowser.location.LocationUtils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.widgets.HomepageWidgetProvider;

import java.util.HashSet;
import java.util.Set;

public class HomepageWidgetLocationService extends Service {

	//****************************************************************
	// PRIVATE VARIABLES
	//****************************************************************

	private Context context;
	/**
	 * Widget ids collected until the lookup finishes. Because it is a set, repeated requests for
	 * one widget still cause only one update.
	 */
	private Set<Integer> widgetIds;
	/**
	 * Stays non-null once the first lookup starts, which stops later requests from starting a
	 * second one.
	 */
	private LocationFinder locationFinder = null;


	//****************************************************************
	// PUBLIC METHODS
	//****************************************************************

	public static void start(Context ctx, int appWidgetId) {
		Intent intent = new Intent(ctx, HomepageWidgetLocationService.class);
		intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
		// onStartCommand reads this extra back and ignores the request when it is missing.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		ctx.startService(intent);
	}


	//****************************************************************
	// INHERITED METHODS
	//****************************************************************

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		widgetIds = new HashSet<Integer>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId){
		// A missing id reads as -1, and such a request changes nothing.
		int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		if (widgetId == -1) {
			return Service.START_NOT_STICKY;
		}

		this.widgetIds.add(widgetId);
		if (locationFinder == null) {
			loadLocation();
		}

		return Service.START_NOT_STICKY;
	}


	//****************************************************************
	// PRIVATE METHODS
	//****************************************************************

	private void loadLocation() {
		locationFinder = new LocationFinder(context, new LocationFinder.LocationFinderListener() {

			PersistentConfig config = new PersistentConfig(context);

			@Override
			public void onLocation(Location location) {
				config.setLastKnownLocation(LocationUtils.adjustLocationAccuracy(location));
				for (int widgetId : widgetIds) {
					HomepageWidgetProvider.updateWidget(context, widgetId);
				}

				// Stopping ends this instance, so a later start goes through onCreate again with
				// an empty id set and no finder.
				stopSelf();
			}

			@Override
			public void onLocationError() {
				// Failures reuse the success path with a null location, so widgets are still
				// refreshed and the service still stops.
				onLocation(null);
			}

			@Override
			public void onInsufficientPermissionError() {
				onLocation(null);
			}
		});
		locationFinder.start();
	}

}
