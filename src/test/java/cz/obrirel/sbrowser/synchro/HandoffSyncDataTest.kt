package cz.obrirel.sbrowser.synchro

import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncData
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncTree
import org.junit.Assert.assertEquals
import org.junit.Test

/** The order of a device's synced panels, which the open panels' sync rebuilds from each record's predecessor. */
class HandoffSyncDataTest {
    private fun panel(key: String, predecessor: String?) = HandoffSyncTree().apply { this.key = key; this.predecessor = predecessor }

    @Test
    fun panelsOpenedAfterTheSamePanelOnTwoDevicesAtOnceAreAllKept() {
        // Two devices each opened a panel after A at once: B and C both follow it.
        val panels = mutableListOf(panel("C", "A"), panel("A", null), panel("B", "A"))
        HandoffSyncData.sort(panels)
        assertEquals(listOf("A", "B", "C"), panels.map { it.key }.sorted())
    }
}
