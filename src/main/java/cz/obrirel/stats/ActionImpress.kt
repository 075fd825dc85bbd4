package cz.obrirel.stats

/**
 * An impression of a view (screen); url, query and premises are optional and sent when set.
 */
data class ActionImpress(
    val view: String
) : SznBaseEvent() {
    var url: String? = null
    var query: String? = null
    var premises: LongArray? = null
}
