/*
 * Loads a user ID string from the default SharedPreferences at most once, using double-checked
 * locking with a write lock and a volatile loaded flag.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class UserIdStore {

    public static final ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();
    public static String userId;
    public static volatile boolean loaded;

    public static void loadUserId() {
        // Fast path that skips locking once a load has finished.
        if (loaded) {
            return;
        }
        ReentrantReadWriteLock lock = cacheLock;
        lock.writeLock().lock();
        try {
            // Rechecked under the lock because another thread may have finished loading while this
            // one waited.
            if (!loaded) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SettingsProvider.getApplicationContext());
                // A missing key leaves userId null but still marks the store loaded, so no retry
                // happens.
                userId = prefs.getString("com.facebook.appevents.AnalyticsUserIDStore.userID", null);
                loaded = true;
            }
        } catch (Throwable x) {
            lock.writeLock().unlock();
            throw x;
        }
        lock.writeLock().unlock();
    }
}
