/*
 * Keeps a process-wide set of certificate strings produced by SslUtils.certToString. The set is
 * stored in MemCache under ssl_cert_whitelist and created on first use.
 */
package cz.obrirel.sbrowser.ssl;

import android.net.http.SslCertificate;

import cz.obrirel.sbrowser.helper.MemCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Class for saving the whitelisted certificates.
 */
public class CertWhitelist {

    public synchronized static void add(SslCertificate cert) {
        getWhitelist().add(SslUtils.certToString(cert));
    }

    public synchronized  static boolean contains(SslCertificate cert) {
        return getWhitelist().contains(SslUtils.certToString(cert));
    }

    /**
     * All three methods lock the class, so two threads cannot both find the set missing and create
     * separate sets. The set itself is also wrapped as a synchronized set.
     */
    private synchronized static Set<String> getWhitelist() {
        Set<String> whitelist = (Set<String>) MemCache.get("ssl_cert_whitelist");
        if (whitelist == null) {
            whitelist = Collections.synchronizedSet(new HashSet<>());
            MemCache.put("ssl_cert_whitelist", whitelist);
        }
        return whitelist;
    }

}
