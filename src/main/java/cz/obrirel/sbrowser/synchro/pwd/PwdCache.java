/*
 * Keeps Pwd objects in one process-wide map keyed by string, each stamped with the time it was
 * stored, so a lookup within five minutes returns the same object. Every access goes through a
 * single lock object. Entries expire lazily: a stale one stays in the map until get finds it and
 * removes it, or clear empties the map.
 */
package cz.obrirel.sbrowser.synchro.pwd;

import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.Pwd;

import java.util.Calendar;
import java.util.HashMap;

public class PwdCache {

    private static final HashMap<String, PwdWrapper> cache = new HashMap<>();
    private static final Object lock = new Object();
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long EXPIRATION_LIMIT = 5 * 60 * 1000;

    public static class PwdWrapper {
        public Pwd pwd;
        public long timestamp;

        public PwdWrapper(Pwd pwd, long timestamp) {
            this.pwd = pwd;
            this.timestamp = timestamp;
        }

        public boolean isExpired() {
            return Utils.isExpired(timestamp, EXPIRATION_LIMIT);
        }
    }

    public static void clear() {
        synchronized (lock) {
            cache.clear();
        }
    }

    /**
     * Returns null both for a missing key and for an expired entry, and removes the expired one.
     */
    public static Pwd get(String key) {
        synchronized (lock) {
            PwdWrapper pwdWrapper = cache.get(key);
            if (pwdWrapper != null) {
                if (pwdWrapper.isExpired()) {
                    cache.remove(key);
                } else {
                    return pwdWrapper.pwd;
                }
            }
            return null;
        }
    }

    public static void put(String key, Pwd pwd) {
        synchronized (lock) {
            // Putting an existing key replaces its entry and restarts its five-minute window.
            PwdWrapper pwdWrapper = new PwdWrapper(pwd, Calendar.getInstance().getTimeInMillis());
            cache.put(key, pwdWrapper);
        }
    }

}
