/*
 * Event identified only by an action name, built by SznStats.logEvent(action).
 */
package cz.obrirel.stats

data class ActionEvent(
    val action: String
) : SznBaseEvent()
