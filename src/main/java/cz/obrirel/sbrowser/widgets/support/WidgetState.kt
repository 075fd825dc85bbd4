package cz.obrirel.sbrowser.widgets.support

/**
 * State of a placed home-screen widget, stored by its ordinal in now_alarms.widgetState. The
 * ordinal is also the state number a widget update broadcast carries (AbstractWidgetProvider:
 * STATE_LOAD_DATA 0, STATE_UPDATE_GUI 1).
 */
enum class WidgetState {
    /** First load, or a load after an error. */
    INIT,
    /** The data are ready and are drawn. */
    DATA,
    /** An error view is shown (state 2: a load that left no data). */
    ERROR,
    /** The error view shows progress while the data are loaded again (state 3: its refresh button). */
    ERROR_PROGRESS;

    companion object {
        @JvmStatic
        fun int2state(value: Int): WidgetState = entries[value]
    }
}
