/*
 * Each factory method wraps its argument in a new event object; nothing is kept between calls.
 */
package cz.obrirel.stats

/** Creates the events that SznStats logs. */
object SznEvent {
    fun createEvent(action: String): ActionEvent = ActionEvent(action)

    fun createError(label: String, stackTrace: String?): ActionError = ActionError(label, stackTrace)

    fun createImpress(view: String): ActionImpress = ActionImpress(view)
}
