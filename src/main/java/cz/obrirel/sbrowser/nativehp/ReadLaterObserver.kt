/*
 * Watches the read-later list and, on the second change it receives, calls back with 2 and the
 * opposite of currentState, then unregisters from the provider's LiveData.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.favorites.readlater.ReadLaterProvider
import cz.obrirel.sbrowser.model.ReadLaterItem
import java.util.concurrent.atomic.AtomicBoolean
import androidx.lifecycle.Observer

@Suppress("FunctionName")
class ReadLaterObserver(
    val readLaterProvider: ReadLaterProvider,
    val currentState: Boolean,
    val callback: ((Int, Boolean) -> Unit)?
) : Observer<List<ReadLaterItem>> {

    /**
     * False until a first change arrives; compare-and-set clears it, so each pending flag leads to
     * one report.
     */
    private val isPending: AtomicBoolean = AtomicBoolean(false)

    // Skips the first change, then reports the next one and stops observing.
    override fun onChanged(value: List<ReadLaterItem>) {
        if (isPending.compareAndSet(true, false)) {
            callback?.invoke(2, !currentState)
            readLaterProvider.getReadLaterLiveData().removeObserver(this)
        } else
            isPending.set(true)
    }
}
