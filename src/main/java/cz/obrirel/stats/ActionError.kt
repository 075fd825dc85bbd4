/*
 * Error event holding a label and an optional stack trace as text.
 */
package cz.obrirel.stats

data class ActionError(
    val label: String
    , val stackTrace: String?
) : SznBaseEvent()
