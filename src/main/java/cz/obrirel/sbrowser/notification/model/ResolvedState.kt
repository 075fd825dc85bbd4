/*
 * One resolved switch value, with optional category and entry display labels.
 */
package cz.obrirel.sbrowser.notification.model

data class ResolvedState(
    val identity: Identity,
    val value: Boolean,
    val category: String? = null,
    val name: String? = null
)
