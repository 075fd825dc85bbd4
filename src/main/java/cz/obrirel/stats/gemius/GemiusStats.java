package cz.obrirel.stats.gemius;

import android.content.Context;
import android.content.Intent;

import com.gemius.sdk.MobilePlugin;

import cz.obrirel.stats.utils.Data;
import cz.obrirel.stats.utils.Log;

import java.util.Map;
import java.util.Set;

/**
 * Static sender for gemius events. Both onStart and a live context are needed; after onStop
 * logEvent does nothing.
 */
public class GemiusStats {

	public static String IDENTIFIER;

	private static Context sContext;


	public static void onStart(Context context, String identifier) {
		sContext = context;
		IDENTIFIER = identifier;
	}

	public static void onStop() {
		sContext = null;
	}

	/**
	 * Log event to gemius.
	 * Additional parameters of the {@link Data} object are converted to string and then appended in following format:
	 * <code>EVENT=event|key1=value1|key2=value2</code>.
	 * Parameters with null values are skipped.
	 *
	 * @param event Name of the event to log.
	 * @param parameters Additional parameters of event.
	 */
	public static void logEvent(String event, Data parameters) {
		if (IDENTIFIER != null && sContext != null) {
			Intent trackerIntent = new Intent(sContext, MobilePlugin.class);
			trackerIntent.putExtra(MobilePlugin.IDENTIFIER, IDENTIFIER);
			trackerIntent.putExtra(MobilePlugin.SERVERPREFIX, "scz");
			// Unlike FlurryStats, parameters must not be null here, because convertMap reads its
			// entry set directly.
			trackerIntent.putExtra(MobilePlugin.EXTRAPARAMS, convertMap(event, parameters));
			sContext.startService(trackerIntent);
		}
	}

	/**
	 * Converts map of Objects to string as gemius API provides
	 *
	 * @param parameters parameters with additional information and gemius parameters to convert.
	 * @return string conversion of {@code parameters}
	 */
	private static String convertMap(String event, Map<String, ?> parameters) {
		StringBuilder sb = new StringBuilder();
		Set<? extends Map.Entry<String, ?>> entrySet = parameters.entrySet();

		// Example: event "open" with {a=1, b=null} gives "EVENT=open|a=1". Entries with null
		// values are left out, and their order follows the map.
		sb.append("EVENT");
		sb.append("=");
		sb.append(event);
		sb.append("|");
		for (Map.Entry<String, ?> entry : entrySet) {
			String stringValue = null;
			if (entry.getValue() != null) {
				stringValue = entry.getValue().toString();

				sb.append(entry.getKey());
				sb.append("=");
				sb.append(stringValue);
				sb.append("|");
			}
			Log.d("GemiusParams", String.format("%s:%s", entry.getKey(), stringValue));
		}

		// Drop the trailing separator
		final String result = sb.toString();
		// The builder always holds at least "EVENT=|", so the last character is always a separator
		// and is removed.
		return result.length() > 0 ? result.substring(0, result.length()-1) : result;
	}

}
