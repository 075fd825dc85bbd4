package unnamed;

import android.content.SharedPreferences;

/**
 * Helpers that the compiler outlined from their callers: joining two strings with a separator and
 * storing one string preference.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    public static String concat(StringBuilder builder, String first, String separator, String second) {
        return builder.append(first).append(separator).append(second).toString();
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
