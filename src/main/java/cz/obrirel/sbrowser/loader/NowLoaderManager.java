/*
 * Runs one alarm's widget loader and manages its retry state. The constructor takes the loader
 * from the alarm, seeds its attempt count with errCount and wraps the caller's listener. On
 * success the wrapper resets errCount and saves the alarm; on failure it increments errCount and
 * schedules a backoff alarm, unless forbidBCAlarms was called. Weather loaders get a location
 * resolved first, and all other loaders run at once.
 */
package cz.obrirel.sbrowser.loader;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import cz.obrirel.sbrowser.alarm.AlarmHelper;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.location.LocationFinder;
import cz.obrirel.sbrowser.location.LocationUtils;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import eu.janmuller.android.dao.exceptions.SimpleDroidDaoException;

public class NowLoaderManager {

  private Context context;
  private Alarm alarm;
  private NowAbstractLoader loader;
  private IDataLoaded listener;
  private boolean forbidBCAlarms;

  public NowLoaderManager(Context context, Alarm alarm) {
    try {
      this.loader = alarm.getLoaderInstance();
      this.context = context;
      this.alarm = alarm;
      loader.setAttempt(alarm.errCount);

      loader.setListener(success -> {

        if (!success) {
          if (!forbidBCAlarms) {
            handleBackoff(alarm);
          }
        } else {
          alarm.errCount = 0;
          try {
            alarm.save();
          } catch (SimpleDroidDaoException e) {
            // A failed save returns early, so the caller's listener is not told in that case.
            return;
          }
        }

        if (listener != null) {
          listener.onDataLoaded(success);
        }
      });
    } catch (Exception e) {
      // If getting the loader throws, the loader stays null and load reports failure at once.
      Analytics.logNonFatalException(e);
    }
  }

  /**
   * Takes effect only if called before the load finishes, because the flag is read inside the
   * callback.
   */
  public void forbidBCAlarms() {
    this.forbidBCAlarms = true;
  }

  public void load(IDataLoaded listener) {
    this.listener = listener;
    if (loader == null) {
      if (listener != null) {
        listener.onDataLoaded(false);
      }
      return;
    }
    // This is an exact class match, so a subclass of WeatherLoader would not get a location.
    if (loader.getClass().equals(WeatherLoader.class)) {
      resolveLocationForWeather();
    } else {
      execute();
    }
  }

  private void resolveLocationForWeather() {
    // A null param means the device location is used; otherwise the param is resolved as a
    // district.
    if (alarm.param == null) {

      final PersistentConfig config = new PersistentConfig(context);

      // The stored location is reused unless isExpired reports it older than 900000 ms (15 × 60 ×
      // 1000).
      if (!Utils.isExpired(config.getLastKnownLocationTimestamp(), 15 * 60 * 1000)) {
        execute(config.getLastKnownLocation());
      } else {

        new LocationFinder(context, new LocationFinder.LocationFinderListener() {
          @Override
          public void onLocation(Location location) {

            location = LocationUtils.adjustLocationAccuracy(location);

            config.setLastKnownLocation(location);
            if (location != null) {
              execute(location);
            } else {
              execute(config.getLastKnownLocation());
            }
          }

          @Override
          public void onLocationError() {
            onLocation(null);
          }

          @Override
          public void onInsufficientPermissionError() {
            onLocation(null);
          }

        }).start();
      }
    } else {
      Location districtLocation = LocationFinder.getDistrictLocation(context, alarm.param);
      execute(districtLocation);
    }
  }

  private void handleBackoff(Alarm alarm) {

    alarm.errCount++;
    AlarmHelper.setBackoffAlarm(context, alarm);

  }

  private void execute(Location... locations){
    // Only a PENDING task is started, so repeated load calls do not execute the same AsyncTask
    // twice.
    if(loader != null && loader.getStatus() == AsyncTask.Status.PENDING) {
      loader.execute((Object[]) locations);
    }
  }
}
