/*
 * Decides per URL whether scroll detection may run by checking the URL's domain against a
 * blacklist from Firebase Remote Config, cached in memory for an hour.
 */
package cz.obrirel.sbrowser.panels.refaktor.view

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.helper.Utils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object BrowserScrollingDetectionHelper {
	private const val REMOTE_CONFIG_SCROLL_DETECTION_BLACKLIST = "scroll_detection_script_domain_blacklist_android"
	private var cache: Set<String>? = null
	private var lastCachedTime = 0L

	data class Model(val blacklist: List<String>)

	/**
	 * Expects JSON like {"blacklist":["example.com"]}; domains are matched exactly, not by suffix.
	 */
	private fun getBlackListDomains(): Set<String> {
		val string = FirebaseRemoteConfig
			.getInstance()
			.getString(REMOTE_CONFIG_SCROLL_DETECTION_BLACKLIST)


		return Application.getGson()
			.fromJson(string, Model::class.java)
			.blacklist.toSet()
	}

	fun canUseScrollDetection(url: String): Boolean {
		val domain = Utils.getDomainFromUrl(url)

		// The timestamp is reset when the cache is dropped, so the next refill happens on this
		// same call.
		if(Utils.isExpired(lastCachedTime, 3600000L)) { // 1 hour
			cache = null
			lastCachedTime = System.currentTimeMillis()
		}

		// Remote Config is read and parsed only when the cache is empty.
		val set = cache ?: getBlackListDomains()
		cache = set

		return !cache!!.contains(domain)
	}

}
