/*
 * Requests append each version's string to links and check link endings against it; SPL_2_7 is the
 * latest.
 */
package cz.obrirel.spl.request

enum class SplVersion(val versionString: String) {
    SPL_2_3("spl2,3"),
    SPL_2_4("spl2,4"),
    SPL_2_6("spl2,6"),
    SPL_2_7("spl2,7"),
    ;

    override fun toString(): String = versionString

    companion object {
        val LATEST_SPL_VERSION = SPL_2_7
    }
}
