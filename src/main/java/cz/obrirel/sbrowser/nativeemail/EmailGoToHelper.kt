package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.helper.Utils
import unnamed.zu3

object EmailGoToHelper {

    private const val REMOTE_CONFIG_GOTO_LIST = "goto_list_multiplatform"

    /**
     * Reads and parses the remote configuration entry on every call, so results always follow the
     * current config value.
     */
    private fun getGoToWhitelist(): List<GoTo> {
        val configuration = zu3.e()
        val whitelist: String = configuration.f(REMOTE_CONFIG_GOTO_LIST)
        val list: Array<GoTo> = Application.getGson().d(
            Array<GoTo>::class.java,
            whitelist
        ) as Array<GoTo>

        return list.toList()
    }

    fun getGoToAllowedServices(): List<String> {
        return this.getGoToWhitelist().map { to ->
            to.service
        }
    }

    fun tryToGetGoToService(url: String): String? {
        val domain = Utils.getDomainFromUrl(url)
        // The first whitelist entry whose returnurl has the same domain as url wins. Null when no
        // entry matches.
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
