/*
 * Looks up go-to services in a JSON whitelist from Firebase Remote Config. Each entry pairs a
 * service with a return URL, and a URL matches an entry when both have the same domain according
 * to Utils.getDomainFromUrl. The whitelist is fetched and parsed again on every call.
 */
package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.helper.Utils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object EmailGoToHelper {

    private const val REMOTE_CONFIG_GOTO_LIST = "goto_list_multiplatform"

    private fun getGoToWhitelist(): List<GoTo> {
        val configuration = FirebaseRemoteConfig.getInstance()
        val whitelist: String = configuration.getString(REMOTE_CONFIG_GOTO_LIST)
        val list: Array<GoTo> = Application.getGson().fromJson(
            whitelist,
            Array<GoTo>::class.java
        )

        return list.toList()
    }

    fun getGoToAllowedServices(): List<String> {
        return this.getGoToWhitelist().map { to ->
            to.service
        }
    }

    /**
     * Returns the first matching entry's service, or null when no return URL shares the URL's
     * domain.
     */
    fun tryToGetGoToService(url: String): String? {
        val domain = Utils.getDomainFromUrl(url)
        val allowedService: String? = this
            .getGoToWhitelist()
            .firstOrNull {
                return@firstOrNull Utils.getDomainFromUrl(it.returnurl) == domain
            }
            ?.service

        return allowedService
    }

    data class GoTo(
        val service: String,
        val returnurl: String,
    )
}
