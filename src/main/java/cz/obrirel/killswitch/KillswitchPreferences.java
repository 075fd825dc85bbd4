/*
 * Stores the killswitch state in one SharedPreferences file through static accessors on a lazily
 * created singleton: the build version seen at the last response, the version before the last
 * reset, the next check time, the next info time and the last info as JSON. Every getter falls
 * back to a default (0, or null for the JSON) when the key is absent. Writes use apply, so they
 * are visible in memory at once and reach disk asynchronously.
 */
package cz.obrirel.killswitch;

import android.content.Context;
import android.content.SharedPreferences;

class KillswitchPreferences {
    /**
     * Created on first access with that caller's Context and kept for the process.
     */
    private static KillswitchPreferences sInstance;

    private SharedPreferences mPrefs;

    private String mAppName = "";

    private static final String PREFS_NAME = "cz.obrirel.lib_killswitch.";

    private static final String BUILD_VERSION = "build_version";

    private static final String OLD_BUILD_VERSION = "old_build_version";

    private static final String INFO_JSON = "info_json";

    private static final String NEXT_CHECK = "next_check";

    private static final String NEXT_INFO = "next_info";

    public static void setAppName(Context context, String appName) {
        getInstance(context).mAppName = appName;
    }

    public static int getBuildVersion(Context context) {
        // 0 when no response has been stored yet or after clearAll.
        return getInstance(context).mPrefs.getInt(BUILD_VERSION, 0);
    }

    public static void setBuildVersion(Context context, int buildVersion) {
        getInstance(context).mPrefs.edit().putInt(BUILD_VERSION, buildVersion).apply();
    }

    public static void setOldBuildVersion(Context context, int oldBuildVersion) {
        getInstance(context).mPrefs.edit().putInt(OLD_BUILD_VERSION, oldBuildVersion).apply();
    }

    public static int getOldBuildVersion(Context context) {
        return getInstance(context).mPrefs.getInt(OLD_BUILD_VERSION, 0);
    }

    public static long getNextCheck(Context context) {
        // 0 when unset, so a check is due immediately.
        return getInstance(context).mPrefs.getLong(NEXT_CHECK, 0L);
    }

    public static void setNextCheck(Context context, long j) {
        getInstance(context).mPrefs.edit().putLong(NEXT_CHECK, j).apply();
    }

    public static long getNextInfo(Context context) {
        return getInstance(context).mPrefs.getLong(NEXT_INFO, 0L);
    }

    public static void setNextInfo(Context context, long j) {
        getInstance(context).mPrefs.edit().putLong(NEXT_INFO, j).apply();
    }

    public static void setInfoJson(Context context, String infoJson) {
        getInstance(context).mPrefs.edit().putString(INFO_JSON, infoJson).apply();
    }

    public static String getInfoJson(Context context) {
        // Null when no Info has been stored or after clearAll.
        return getInstance(context).mPrefs.getString(INFO_JSON, null);
    }

    public static void clearAll(Context context) {
        // Removes every key, including both build versions, so callers that need one afterwards
        // must read it before clearing.
        getInstance(context).mPrefs.edit().clear().apply();
    }

    private static KillswitchPreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KillswitchPreferences(context);
        }
        return sInstance;
    }

    private KillswitchPreferences(Context context) {
        // The file name is the prefix followed by mAppName as it is when this constructor runs; a
        // later setAppName does not reopen another file.
        this.mPrefs = context.getSharedPreferences(PREFS_NAME + this.mAppName, 0);
    }
}
