/*
 * Identifies a stored switch by key, analytic key and type together.
 */
package cz.obrirel.sbrowser.notification.model

data class Identity(val key: String, val analyticKey: String?, val type: Type)
