/*
 * Exposes methods that page JavaScript can call on this object, forwarding swipe, touch and
 * input-focus events to a BrowserListener and passing podcast URLs to the hosting activity. The
 * listener and context are held weakly, so once either is collected the matching calls do nothing;
 * for startPodcast a missing context leads to an error string instead.
 */
package cz.obrirel.sbrowser.panels.refaktor.view

import android.content.Context
import android.webkit.JavascriptInterface
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.sbrowser.PodcastActivity
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.navigation.NavigationProvider
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Implements WebView <-> Kotlin communication interface.
 */
class BrowserInterface(
	listener: BrowserListener,
	context: Context
) {
	/**
	 * If the listener has been collected, every event call below is silently dropped.
	 */
	private val listenerWeakReference = WeakReference(listener)

	private val contextWeakReference = WeakReference(context)

	@JavascriptInterface
	fun getSid(): String {
		return Utils.getSid()
	}

	@JavascriptInterface
	fun onSwipeDetected(swipePrevented: Boolean) {
		// The flag is negated, so the listener receives true when the page did not prevent the
		// swipe.
		listenerWeakReference.get()?.onSwipeDetected(swipePrevented.not())
	}

	@JavascriptInterface
	fun onTouchDown(isScrollable: String) {
		val listener = listenerWeakReference.get()
		try {
			// Expects a JSON object such as {"horizontal":true,"vertical":false}; missing keys
			// read as false, and malformed JSON is only logged, with no listener call.
			val obj = JSONObject(isScrollable)

			listener?.onTouchDown(
				horizontal = obj.optBoolean("horizontal"),
				vertical = obj.optBoolean("vertical")
			)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	@JavascriptInterface
	fun onInputFocused(type: String) {
		listenerWeakReference.get()?.onInputFocused(type)
	}

	@JavascriptInterface
	fun disableWebCMP(): Boolean = false

    @JavascriptInterface
    fun startPodcast(url: String): String? {
        // A collected (null) context is not a PodcastActivity, so it also yields the error string.
        return contextWeakReference.get().let { context ->
            if(context is PodcastActivity) {
                (context as NavigationProvider).processPodcastUrlBlocking(url).takeIf {
                    // Only ERROR and UNKNOWN_URL are returned to the page, as the action's name;
                    // any other action returns null.
                    when(it) {
                        SznPodcastModule.PodcastUrlAction.ERROR,
                        SznPodcastModule.PodcastUrlAction.UNKNOWN_URL -> true
                        else -> false
                    }
                }?.toString()
            } else {
                "Application error - wrong context"
            }
        }
    }
}
