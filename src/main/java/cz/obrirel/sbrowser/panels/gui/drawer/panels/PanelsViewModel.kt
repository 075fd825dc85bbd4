/*
 * Mirrors the panel list from `notifier.panels` into `panelsList` and runs a one-step delayed
 * delete with undo for the drawer. `removePanel` first finalizes any pending delete, then keeps a
 * non-empty panel in `deletedPanelForUndo` and emits a `DeleteOrUndoEvent`. A pending delete is
 * finalized by the next removal or by the next list the notifier publishes, or dropped by `undo`.
 * The observer is added with `observeForever` in `init` and removed in `onCleared`.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.panels

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.favorites.SingleLiveEvent
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.gui.drawer.panels.model.DeleteOrUndoEvent
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifier
import cz.obrirel.sbrowser.panels.refaktor.utils.copy
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel

class PanelsViewModel(val notifier: PanelStateNotifier) : ViewModel() {

    private val _panelsList = MutableLiveData<List<Panel>>()
    val panelsList: LiveData<List<Panel>>
        get() = _panelsList

    @SuppressLint("NullableInLiveData")
    private val _removePanelPanelEvent = SingleLiveEvent<DeleteOrUndoEvent?>()
    val removePanelOrUndoEvent: LiveData<DeleteOrUndoEvent?>
        get() = _removePanelPanelEvent

    /**
     * The single panel awaiting final deletion. A null or 0 id counts as nothing pending.
     */
    private var deletedPanelForUndo: Panel? = null

    companion object {
        fun obtain(context: Context): PanelsViewModel {
            val activity = context.getActivity() as? MainActivity
            return activity?.let {
                // Scoped to the activity, so every caller in that activity shares one instance,
                // and `Factory` runs only when none exists yet.
                ViewModelProvider(it, Factory(context))[PanelsViewModel::class.java]
            } ?: throw IllegalStateException()
        }

        class Factory(private val context: Context) : ViewModelProvider.NewInstanceFactory() {

            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The notifier comes from the `PanelViewModel` obtained with the same context.
                val panelStateNotifier = PanelViewModel.obtain(context).panelStateNotifier
                return PanelsViewModel(panelStateNotifier) as T
            }
        }
    }

    private val listObserver = Observer<List<Panel>> { panels ->
        removePanelPermanently()
        _panelsList.value = panels
    }

    init {
        notifier.panels.observeForever(listObserver)
    }

    override fun onCleared() {
        super.onCleared()
        notifier.panels.apply {
            removeObserver(listObserver)
        }
        deletedPanelForUndo = null
    }

    fun removePanel(panel: Panel, position: Int, method: String = "click") {

        removePanelPermanently( )
        val panelDeletingImmediately = schedulePanelForDeletion(panel)
        // The third argument tells whether the panel goes at once, which holds only for empty
        // panels. The fourth is true only in events emitted by `undo`.
        _removePanelPanelEvent.value =  DeleteOrUndoEvent(panel, position, panelDeletingImmediately, false, method)
    }

    /**
     * @return true if the panel is empty and no undo is kept for it
     */
    private fun schedulePanelForDeletion(panel: Panel): Boolean = if (panel.isEmpty) {
        true
    } else {
        deletedPanelForUndo = panel
        false
    }


    fun removePanelPermanently( ): Boolean {
        if ((deletedPanelForUndo?.id ?: 0L) == 0L) {
            return false
        }

        // If the pending panel is not in the current list, it stays pending and false is returned.
        val canBeRemoved = _panelsList.value?.any { it.id == deletedPanelForUndo?.id } ?: false

        if (canBeRemoved) {
            val  panel = deletedPanelForUndo?.copy( )
            deletedPanelForUndo = null
            // Reuses the position and method of the last event, or -1 when there was none.
            _removePanelPanelEvent.value =DeleteOrUndoEvent(panel, _removePanelPanelEvent.value?.adapterPosition ?: -1, true, false, _removePanelPanelEvent.value?.method)
        }

        return canBeRemoved
    }

    fun undo( ) {
        deletedPanelForUndo = null
        // The `!!` requires an earlier event, so `undo` must follow `removePanel`.
        val adapterPosition = _removePanelPanelEvent.value!!.adapterPosition
        _removePanelPanelEvent.value = DeleteOrUndoEvent(null, adapterPosition, false, true, null)
    }
}
