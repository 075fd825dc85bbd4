/*
 * Holds a ds cookie and its RUS id, -1 when not looked up.
 */
package cz.obrirel.sbrowser.common.network

data class RusId(
        val ds: String,
        val rus: Int
) {
    override fun toString() = "ds:$ds rus: $rus"
}
