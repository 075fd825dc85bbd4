package cz.obrirel.sbrowser.widgets

import cz.obrirel.sbrowser.widgets.support.WidgetState
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The state numbers that widget update broadcasts carry: 0 loads, 1 redraws from stored data, 2
 * (a load that left no data) shows the error view and 3 (its refresh button) loads again.
 */
class WidgetStateTest {

    @Test
    fun broadcastStatesMapToWidgetStates() {
        assertEquals(WidgetState.INIT, WidgetState.int2state(0))
        assertEquals(WidgetState.DATA, WidgetState.int2state(1))
        assertEquals(WidgetState.ERROR, WidgetState.int2state(2))
        assertEquals(WidgetState.ERROR_PROGRESS, WidgetState.int2state(3))
    }
}
