package cz.obrirel.stats.flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import cz.obrirel.stats.SznStats;
import cz.obrirel.stats.utils.Data;
import cz.obrirel.stats.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Static wrapper around FlurryAgent. Events are dropped until onStart has stored a non-null API
 * key.
 */
public class FlurryStats {

	private static String sFlurryApiKey;


	public static void onStart(Context context, String flurryApiKey) {
		sFlurryApiKey = flurryApiKey;
		try {
			// Forces AsyncTask class initialization on the thread calling onStart, before the
			// agent starts. A missing class is only printed.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		// The device type from SznStats is sent as the Flurry user id.
		FlurryAgent.setUserId(SznStats.getDeviceType(context));
		FlurryAgent.onStartSession(context, sFlurryApiKey);
	}

	public static void onStop(Context context) {
		FlurryAgent.onEndSession(context);
	}

	/**
	 * Nothing to do here; the session runs from onStart to onStop.
	 */
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	/**
	 * Log a one-time event. If not applicable then use timedEvent {@code false}. If only keyword is applicable {@code parameters} should be null.
	 *
	 * @param tracking keyword describing event
	 * @param parameters to provide more context
	 */
	public static void logEvent(String tracking, Data parameters, boolean timedEvent) {
		// A null key means onStart has not run, so the event is skipped without error.
		if (sFlurryApiKey != null) {
			Log.d("Flurry", "event: " + tracking);
			// Null or empty parameters use the keyword-only overload.
			if (parameters == null || parameters.isEmpty()) {
				FlurryAgent.logEvent(tracking, timedEvent);
			} else {
				FlurryAgent.logEvent(tracking, convertMap(parameters), timedEvent);
			}
		}
	}

	/**
	 * Log end of event. Warning: Make sure that this event was started successfully before calling this method.
	 * @param tracking keyword describing event
	 * @param endParameters parameters acquired between start and end of this event to provide proper context of this event.
	 */
	public static void logEventEnd(String tracking, Data endParameters) {
		if (sFlurryApiKey != null) {
			Log.d("Flurry", "event: " + tracking);
			// Same split as logEvent: without parameters the plain end call is used.
			if (endParameters == null || endParameters.isEmpty()) {
				FlurryAgent.endTimedEvent(tracking);
			} else {
				FlurryAgent.endTimedEvent(tracking, convertMap(endParameters));
			}
		}
	}

	/**
	 * Converts map of Objects to map of Strings as flurry API provides
	 *
	 * @param parameters Map to convert into other Map
	 * @return string conversion of {@code parameters} map
	 */
	private static Map<String, String> convertMap(Map<String, ?> parameters) {
		Set<? extends Map.Entry<String, ?>> entrySet = parameters.entrySet();
		Map<String, String> convertedParameters = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : entrySet) {
			// Null values keep their key and map to a null string rather than being dropped.
			String stringValue = null;
			if (entry.getValue() != null) {
				stringValue = entry.getValue().toString();
			}
			convertedParameters.put(entry.getKey(), stringValue);
			Log.d("FlurryParams", String.format("%s:%s", entry.getKey(), stringValue));
		}
		return convertedParameters;
	}

}
