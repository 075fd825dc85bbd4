/*
 * Process-wide cache of HTTP auth credentials, held as a HashMap stored in MemCache; getMap
 * creates an empty map whenever MemCache has none. Each key joins the CRC32 hex of the domain with
 * that of the realm, so all realms of one domain share a key prefix. Every public method locks one
 * shared object, so adds, lookups and removals from different threads do not interleave.
 */
package cz.obrirel.sbrowser.keychain.http;

import cz.obrirel.sbrowser.helper.MemCache;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.Pwd;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpAuthCache {

    private static final Object LOCK = new Object();

    private static String MEM_CACHE_KEY = "http_auth_cache";

    public static void add(Pwd pwd) {
        synchronized (LOCK) {
            Map<String, Pwd> map = getMap();
            // A null domain or realm yields a null key, and such credentials are not stored.
            String key = createKey(pwd.getDomain(), pwd.getRealm());
            if (key != null) {
                map.put(key, pwd);
            }
        }
    }

    public static void clear() {
        synchronized (LOCK) {
            // Dropping the map from MemCache empties the cache; the next call creates a fresh map.
            MemCache.remove(MEM_CACHE_KEY);
        }
    }

    public static boolean containsDomain(String domain) {
        synchronized (LOCK) {
            Map<String, Pwd> map = getMap();
            String domainCRC = Utils.textToCRC32InHex(domain);
            if (domainCRC != null) {
                Set<String> set = map.keySet();
                for (String s : set) {
                    // A prefix match on the domain hash finds an entry for any realm of that
                    // domain.
                    if (s != null && s.startsWith(domainCRC)) {
                        return true;
                    }
                }
                return false;
            } else {
                return map.containsKey(null);
            }
        }
    }

    private static String createKey(String domain, String realm) {
        if (domain == null || realm == null) {
            return null;
        }
        return Utils.textToCRC32InHex(domain) + Utils.textToCRC32InHex(realm);
    }

    public static Pwd get(String domain, String realm) {
        synchronized (LOCK) {
            Map<String, Pwd> map = getMap();
            Pwd pwd = map.get(createKey(domain, realm));
            // Comparing the stored domain and realm keeps a hash collision between different pairs
            // from returning the wrong credentials.
            if (pwd != null && domain.equals(pwd.getDomain()) && realm.equals(pwd.getRealm())) {
                return pwd;
            }
            return null;
        }
    }

    private static Map<String, Pwd> getMap() {
        //noinspection unchecked
        Map<String, Pwd> map = (Map<String, Pwd>) MemCache.get(MEM_CACHE_KEY);
        if (map == null) {
            map = new HashMap<>();
            MemCache.put(MEM_CACHE_KEY, map);
        }
        return map;
    }

    public static void remove(String domain, String realm) {
        synchronized (LOCK) {
            getMap().remove(createKey(domain, realm));
        }

    }

}
