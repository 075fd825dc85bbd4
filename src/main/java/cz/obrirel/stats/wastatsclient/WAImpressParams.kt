/*
 * Holds the most recent impression's view and url, each with its own generated UUID id, in one
 * shared slot. getNew replaces the slot and clear empties it, and every access is synchronized on
 * the companion.
 */
package cz.obrirel.stats.wastatsclient

import cz.obrirel.stats.utils.UUIDGenerator

class WAImpressParams(val view: String, val url: String?) {
    companion object {
        @get:Synchronized
        var current: WAImpressParams? = null
            private set

        @Synchronized
        fun clear() {
            current = null
        }

        @Synchronized
        fun getNew(view: String, url: String?): WAImpressParams {
            val params = WAImpressParams(view, url)
            current = params
            return params
        }
    }

    val id: String = UUIDGenerator.generateUUID()

}
