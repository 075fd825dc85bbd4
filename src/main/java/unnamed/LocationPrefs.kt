/*
 * Stores the last location time as a long under one fixed group and key. Reading throws if the
 * store returns null.
 */
package unnamed

internal class LocationPrefs(private val _prefs: PrefsStore) :
    LastLocationStore {
    override fun getLastLocationTime(): Long {
        return _prefs.getLong("OneSignal", "OS_LAST_LOCATION_TIME", -600000L)!!
    }

    override fun setLastLocationTime(lastLocationTime: Long) {
        _prefs.saveLong("OneSignal", "OS_LAST_LOCATION_TIME", lastLocationTime)
    }
}
