/*
 * Exposes handoff data to the UI as LiveData. On creation it subscribes to the sync manager's
 * change stream, converts each emitted list to HandoffData, publishes the result on the main
 * thread, and then asks the manager to sync. The subscription lasts until onCleared. Instances are
 * scoped to MainActivity and built by a factory that passes in the manager singleton.
 */
package cz.obrirel.sbrowser.panels.refaktor.manager

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffData
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffUtils
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.synchro.handoff.HandoffDataWrapper
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HandoffViewModel(private val manager: HandoffSyncManager) : ViewModel() {

    val handoff = MutableLiveData<HandoffData>()

    private val compositeDisposable = CompositeDisposable()

    init {
        // Subscribing before the sync request lets that sync's result reach handoff. Any error is
        // only logged, and it ends the stream.
        val disposable = manager.obsarveHandoffChanges()
            .map { list ->
                // The manager's subject carries the raw list of its HandoffDataWrapper items.
                @Suppress("UNCHECKED_CAST")
                HandoffUtils.getHandoffDataFromList(list as List<HandoffDataWrapper>)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           handoff.value = it
                       }, { Timber.e(it) })

        compositeDisposable.add(disposable)
        manager.requestSyncWithNotification()
    }

    fun forceHandoffSync() {
        manager.requestSyncWithNotification()
    }

    override fun onCleared() {
        // Disposes the subscription before calling the manager's static clean.
        compositeDisposable.clear()
        HandoffSyncManager.clean()
    }

    companion object {

        @JvmStatic
        fun obtain(context: Context): HandoffViewModel {
            // Resolves the MainActivity from context, so views in that activity share one
            // instance. Any other context throws IllegalStateException.
            val activity = context.getActivity() as? MainActivity ?: throw IllegalStateException()
            return ViewModelProvider(activity, Factory()).get(HandoffViewModel::class.java)
        }

        class Factory : ViewModelProvider.NewInstanceFactory() {

            /**
             * Ignores modelClass and always returns a HandoffViewModel.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return HandoffViewModel(HandoffSyncManager.getInstance()) as T
            }
        }
    }
}
