package cz.obrirel.sbrowser.ssl;

import android.net.http.SslCertificate;

import cz.obrirel.sbrowser.helper.MemCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * In-memory set of certificates the user has accepted. It lives only in MemCache under CACHE_KEY;
 * if that entry is gone, a new empty set replaces it.
 */
public class SslCertWhitelist
{
	private static final String CACHE_KEY = "ssl_cert_whitelist";

	/**
	 * Přidá vybraný certifikát do whitelistu.
	 *
	 * @param cert Certifikát
	 */
	public static synchronized void add(SslCertificate cert) {
		Set<String> whitelist = getWhitelist();
		// Entries are serialized strings, so a match also requires the same validity dates.
		whitelist.add(SslUtils.certToString(cert));
	}

	/**
	 * Zjistí, zda whitelist obsahuje vybraný certifikát.
	 *
	 * @param cert Certifikát
	 *
	 * @return true, pokud whitelist obsahuje daný certifikát
	 */
	public static synchronized boolean contains(SslCertificate cert) {
		Set<String> whitelist = getWhitelist();
		return whitelist.contains(SslUtils.certToString(cert));
	}

	/**
	 * Vrátí a případně vytvoří whitelist s certifikáty.
	 *
	 * @return Whitelist
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Set<String> getWhitelist() {
		Set<String> whitelist = (Set<String>) MemCache.get(CACHE_KEY);
		if(whitelist == null) {
			// A synchronized set, because callers of getWhitelist use it outside this class's
			// lock.
			whitelist = Collections.synchronizedSet(new HashSet<String>());
			MemCache.put(CACHE_KEY, whitelist);
		}
		return whitelist;
	}

}
