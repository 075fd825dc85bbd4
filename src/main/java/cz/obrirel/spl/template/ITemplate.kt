package cz.obrirel.spl.template

/**
 * A placeholder [key] in a playlist URL template and the [value] that replaces it; [type] is one of
 * the type codes in [Templates] (SPL, HLS, SUBS_CONTAINER, ENTITY_FILTER).
 */
interface ITemplate {
    val key: String
    val value: String
    val type: Int
}
