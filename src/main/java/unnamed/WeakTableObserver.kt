package unnamed

import java.lang.ref.WeakReference

// Forwards table changes while the delegate is alive and unregisters itself once it is collected.
class WeakTableObserver(val tracker: TableTracker, delegate: TableDelegate) :
    TableObserver(delegate.tables) {
    /**
     * Held weakly so this observer never keeps the delegate alive.
     */
    val delegateRef: WeakReference<TableDelegate> = WeakReference<TableDelegate>(delegate)
    override fun onTablesChanged(tables: Set<String>) {
        val delegate = delegateRef.get() as TableObserver?
        if (delegate == null) {
            // The delegate was collected, so unregister and stop receiving calls.
            tracker.removeObserver(this)
        } else {
            delegate.onTablesChanged(tables)
        }
    }
}
