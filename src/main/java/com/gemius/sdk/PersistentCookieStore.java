/*
 * Keeps an in-memory BasicCookieStore and shared preferences in step. The constructor rebuilds the
 * memory store from the saved entries. Each change to the memory store is followed by the matching
 * put or remove on one editor, which is then applied. The CookieStore methods are synchronized on
 * the instance.
 */
package com.gemius.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Cookie store of the plugin's HTTP client kept in shared preferences, so that the measuring
 * server's cookies outlive the service. One entry per cookie name, domain and path; a value holds
 * the cookie's value, domain, path and expiry (0 for a session cookie) separated by tabs.
 */
public class PersistentCookieStore implements CookieStore {

	/**
	 * Read only when a store is constructed, so setCookiesPreferancesName affects only stores
	 * built afterwards.
	 */
	private static String sPreferencesName = "CookiePrefsFile";

	private final BasicCookieStore mCookies = new BasicCookieStore();
	private final SharedPreferences mPreferences;

	public static void setCookiesPreferancesName(String name) {
		sPreferencesName = name;
	}

	public PersistentCookieStore(Context context) {
		mPreferences = context.getSharedPreferences(sPreferencesName, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
			String key = entry.getKey();
			// Skips other preferences that share the file, and values that are not strings.
			if (!key.startsWith("cookie\t") || !(entry.getValue() instanceof String)) {
				continue;
			}
			// The -1 limit keeps trailing empty fields, so a cookie with an empty value still
			// splits into four parts.
			String[] parts = ((String) entry.getValue()).split("\t", -1);
			String[] keyParts = key.split("\t", -1);
			if (parts.length != 4 || keyParts.length != 4) {
				continue;
			}
			BasicClientCookie cookie = new BasicClientCookie(keyParts[1], parts[0]);
			cookie.setDomain(parts[1]);
			cookie.setPath(parts[2]);
			long expiry = Long.parseLong(parts[3]);
			cookie.setExpiryDate(expiry == 0 ? null : new Date(expiry));
			mCookies.addCookie(cookie);
		}
		// Drops loaded cookies that expired since they were saved, from memory and from
		// preferences.
		clearExpired(new Date());
	}

	/**
	 * Cookies with the same name, domain and path share a key, so saving one overwrites the
	 * earlier entry.
	 */
	private static String keyOf(Cookie cookie) {
		return "cookie\t" + cookie.getName() + "\t" + cookie.getDomain() + "\t" + cookie.getPath();
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		mCookies.addCookie(cookie);
		SharedPreferences.Editor editor = mPreferences.edit();
		// An expired cookie is not saved, and it removes any earlier entry under its key.
		if (cookie.isExpired(new Date())) {
			editor.remove(keyOf(cookie));
		} else {
			Date expiry = cookie.getExpiryDate();
			editor.putString(keyOf(cookie), cookie.getValue() + "\t" + cookie.getDomain() + "\t" + cookie.getPath()
					+ "\t" + (expiry == null ? 0 : expiry.getTime()));
		}
		editor.apply();
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		return new ArrayList<>(mCookies.getCookies());
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		SharedPreferences.Editor editor = mPreferences.edit();
		boolean any = false;
		// Entries are removed before mCookies.clearExpired runs, because that call takes the
		// expired cookies out of the scanned list.
		for (Cookie cookie : mCookies.getCookies()) {
			if (cookie.isExpired(date)) {
				editor.remove(keyOf(cookie));
				any = true;
			}
		}
		editor.apply();
		// mCookies.clearExpired stands left of the || so that it always runs.
		return mCookies.clearExpired(date) || any;
	}

	@Override
	public synchronized void clear() {
		SharedPreferences.Editor editor = mPreferences.edit();
		for (Cookie cookie : mCookies.getCookies()) {
			editor.remove(keyOf(cookie));
		}
		editor.apply();
		mCookies.clear();
	}
}
