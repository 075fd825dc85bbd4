package cz.obrirel.sbrowser.cookies;

import android.content.Context;
import android.webkit.CookieManager;

import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ThrowingFunction;

/**
 * A dumbed down stand-in for the previously existing {@link android.webkit.CookieSyncManager}.
 * Only {@link #sync()} does any work; it flushes the cookies on a background thread.
 */
public class LegacyCookieSyncManager {

	/**
	 * Does nothing, as do startSync and stopSync.
	 */
	public static void createInstance(Context context) { }

	public static void startSync() { }

	public static void stopSync() { }

	/**
	 * The flush runs on a background thread, so it may not have finished when this method returns.
	 */
	public static void sync() {
		Async.runAsync(new ThrowingFunction<Void>() {
			@Override
			public Void invokeOrThrow() {
				CookieManager.getInstance().flush();
				return null;
			}
		}, null);
	}
}
