/*
 * Fetches a JSON update descriptor over HTTPS and caches it in PersistentConfig, running on the
 * IntentService worker thread. updateIfNeeded only starts the service. onHandleIntent checks the
 * stored fetch time with Utils.isExpired and, if needed, calls load, which downloads the body and
 * hands it to parseData to build an UpdateData. Only a non-null result writes the new time and
 * data to the config and then broadcasts an ICC event. Any network, status or JSON failure yields
 * null and leaves the config untouched, so a later start retries.
 */
package cz.obrirel.sbrowser.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UpdateDataService extends IntentService {
    private static final String TAG = "UpdateDataService";
	private static final String DATA_URL = "https://download.vendor.example/software/conf/update-sbrowser-android.json";
	
	public UpdateDataService() {
		super("UpdateDataService");
	}

	/**
	 * Starts the service every time it is called; the time check in onHandleIntent decides whether
	 * a download really happens.
	 */
	public static void updateIfNeeded(Context context) {
		Intent service = new Intent(context, UpdateDataService.class);
		context.startService(service);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		PersistentConfig config = PersistentConfig.getInstance(this);

		// refresh at most every 12 hours
		if (Utils.isExpired(config.getUpdateDataTime(), 43200000L)) {
			final UpdateData data = load();
			
			// The timestamp is written only after a successful parse, so a failed fetch does not
			// delay the next attempt by the refresh interval.
			if (data != null) {
				config.setUpdateDataTime(Calendar.getInstance().getTimeInMillis());
				config.setUpdateData(data);
				// The event is sent after both config values are stored and carries the state
				// UpdateManager reports for this context.
				Application.icc.send(new Icc.IccEvent(Application.ICC_UPDATE_DATA_LOADED)
						.add("state", UpdateManager.getState(this)));
			}
		}
	}
	
	/**
	 * Returns null on any failure: a bad status, a connect or read timeout, an I/O error, or a
	 * null result from parseData.
	 */
	private static UpdateData load() {
		UpdateData data = null;
		HttpURLConnection connection = null;
		
		try {
			URL url = new URL(DATA_URL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.setDoInput(true);
			// A timeout (15 s to connect, 20 s per read) throws and ends in the catch below, which
			// returns null.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(20000);
			connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.addRequestProperty("Accept", "application/json");
            
            int status = connection.getResponseCode();
            // A non-200 status such as 304 or 500 is logged as non-fatal and then thrown, so it
            // reaches the shared catch rather than being parsed.
            if (status != HttpURLConnection.HTTP_OK) {
                Exception ex = new Exception("Could not get update data: " + status);
                Analytics.logNonFatalException(ex);
                throw ex;
            }
                        
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String aux = "";

            // readLine drops line breaks, so the body is joined into one line; JSON tolerates this
            // because line breaks are only whitespace between its tokens.
            while ((aux = reader.readLine()) != null) {
                builder.append(aux);
            }

            reader.close();
            
            data = parseData(builder.toString());
		} catch (Exception ex) {
			data = null;
		} finally {
			// Runs on both success and failure, so the connection is released whichever path
			// returned.
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return data;
	}
	
	/**
	 * enabled, version and postponeDays are required, and a missing or mistyped one throws and
	 * gives null. changelog is optional: if it is absent or JSON null, the UpdateData has no
	 * changes. A failure while reading any changelog entry also discards the whole result, even
	 * though UpdateData was already built.
	 */
	private static UpdateData parseData(String data) {
		UpdateData result = null;
		
		try {
			JSONObject jsonData = new JSONObject(data);
			
			boolean enabled = jsonData.getBoolean("enabled");
			int version = jsonData.getInt("version");
			int postponeDays = jsonData.getInt("postponeDays");
			
			result = new UpdateData(enabled, version, postponeDays);
			
			if (jsonData.has("changelog") && jsonData.isNull("changelog") == false) {
				JSONArray changelogJson = jsonData.getJSONArray("changelog");
		        int changelogLength = changelogJson.length();
		        
		        for (int i = 0; i < changelogLength; i++) {
		        	result.addChange(changelogJson.getString(i));
		        }
			}
		} catch (Exception ex) {
			Analytics.logNonFatalException(ex);
			result = null;
		}
		
		return result;
	}
}
