/*
 * Upgrades http URLs to https when their host is listed in a preloaded HSTS table. processUrl
 * detects the scheme and prepends http when there is none. It then extracts the lowercased domain
 * and asks isPreloaded, which checks the full host and then ever shorter parent domains. The table
 * is a static map built once, on the first lookup or an explicit preparePreloaded call. Both
 * methods lock on the class and on lock, so the map is filled only once.
 */
package cz.obrirel.sbrowser.hsts;

import android.text.TextUtils;

import cz.obrirel.sbrowser.helper.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Hsts {

    private static Map<String, HstsPreloaded> preloadedMap = null;
    private static final Object lock = new Object();

    private static synchronized Map<String, HstsPreloaded> getPreloadedMap() {
        synchronized (lock) {
            if (preloadedMap == null) {
                preparePreloaded();
            }

            return preloadedMap;
        }
    }

    private static String getProtocol(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        final Pattern pattern = Pattern.compile("([a-zA-Z]+):.+");
        final Matcher matcher = pattern.matcher(url);

        if (matcher.matches()) {
            String protocol = matcher.group(1);

            if (protocol != null) {
                return protocol.toLowerCase(Locale.US);
            }
        }

        return "";
    }

    public static boolean isPreloaded(String domain) {
        final Map<String, HstsPreloaded> preloadedMap = getPreloadedMap();
        HstsPreloaded preloaded = null;
        boolean useSubdomain = false;

        // Strips one leading label per pass until a match is found: a.b.portal.example tries
        // b.portal.example, then portal.example. A null start domain, or one whose labels run out,
        // returns false.
        while (preloaded == null) {
            preloaded = preloadedMap.get(domain);

            if (preloaded == null) {
                domain = removeSubdomain(domain);

                if (domain == null) {
                    return false;
                }

                useSubdomain = true;
            }
        }

        // A match found on a parent domain counts only if that entry includes subdomains. An exact
        // host match always counts.
        if (useSubdomain && !preloaded.includeSubdomains) {
            return false;
        }

        return true;
    }

    public static synchronized void preparePreloaded() {
        synchronized (lock) {
            if (preloadedMap == null) {
                preloadedMap = new HashMap<>();

                for (HstsPreloaded preloaded : HstsPreloadedCustom.LIST) {
                    preloadedMap.put(preloaded.domain, preloaded);
                }

                // Built-in entries are put after custom ones, so on a duplicate domain the
                // built-in entry replaces the custom one.
                for (HstsPreloaded preloaded : HstsPreloaded.LIST) {
                    preloadedMap.put(preloaded.domain, preloaded);
                }
            }
        }
    }

    /**
     * Ověří zda lze url převést na https a případně tak učiní
     */
    public static String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        //Detekuje protokol v url
        String protocol = getProtocol(url);

        //Pokud protokol chybí, doplní "http://"
        if (protocol.isEmpty()) {
            protocol = "http";
            url = protocol + "://" + url;
        }

        if (!protocol.equals("http")) {
            //Pokud nejde o http pokračuje dál beze změny
            return url;
        }

        //U http URL zjistí doménu a pokud je v seznamu HSTS, převede URL na https
        String domain;

        try {
            domain = Utils.urlToDomainOrThrow(url, true);
            domain = domain.toLowerCase(Locale.US);
        } catch (Exception ex) {
            return url;
        }

        if (isPreloaded(domain)) {
            url = url.replaceFirst("http://", "https://");
        }

        return url;
    }

    /**
     * Drops everything up to and including the first dot. A name with no dot, or an empty one,
     * yields null, which ends the search in isPreloaded.
     */
    private static String removeSubdomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        final int i = domain.indexOf('.');

        if (i != -1) {
            domain = domain.substring(i + 1);
        } else {
            domain = null;
        }

        return domain;
    }
}
