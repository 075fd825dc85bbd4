/*
 * Lists two payment outcomes and parses their lowercase names back into entries.
 */
package cz.obrirel.sbrowser.nativehp.model

enum class PaidContent {
    FULFILLED,
    REJECTED,
;
    companion object {
        /**
         * Only exact lowercase names match: "fulfilled" gives FULFILLED, while "FULFILLED" or null
         * gives null.
         */
        fun parse(value: String?): PaidContent? = entries.find { it.name.lowercase() == value }
    }
}
