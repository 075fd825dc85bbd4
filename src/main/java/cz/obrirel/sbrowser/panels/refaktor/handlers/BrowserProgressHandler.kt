/*
 * Turns WebView progress for one panel into a published value and a repository loading flag, and
 * schedules saving a live screen of the page. On standard loads every step is published. Reaching
 * 100 also queues a save after 500 ms and a final 101 after 250 ms. Any newer progress cancels
 * both pending posts, because they share one main-thread Handler. On non-standard loads progress
 * is published only while the resubmit warning is shown, and a live screen is saved at once when
 * an alert error is in front.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.os.Handler
import android.os.Looper

import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.refaktor.handlers.base.BaseProgressHandler
import cz.obrirel.sbrowser.panels.refaktor.repository.LiveScreenRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.ViewStateListener
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData as ObservableFlag

class BrowserProgressHandler(
    private val panelId: Long,
    private val panelView: BrowserView,
    private val panelRepository: PanelRepository,
    private val viewStateListener: ViewStateListener,
    private val liveScreenRepository: LiveScreenRepository
    ) :
    BaseProgressHandler(panelView.errorHandler) {


    // Hint: progress percentage is -1 if webView is not loading

    private val _loadingProgress = object : MutableLiveData<Pair<Long, Int>>(Pair(panelId, -1)) {
        // Every value set after construction, including the delayed 101, is also pushed to the
        // repository's loading flag, so 100 and 101 both report not loading.
        override fun setValue(value: Pair<Long, Int>) {
            super.setValue(value)
            val percentage = value.second
            val isLoading = percentage >= 0 && percentage < 100
            panelRepository.isLoading.onChanged(Pair(value.first, isLoading))
        }
    }

    private val progressHandler: Handler = Handler(Looper.getMainLooper())

    val loadingProgress: ObservableFlag<Pair<Long, Int>>
        get() = _loadingProgress

    override fun handleLoadingProgress(url: String, newProgress: Int) {
        // Only an explicit false takes this branch; it never reaches the base handler or the
        // cancel below.
        if (panelView.webViewClient.isStandardLoading == false) {
            if (panelView.isResubmitWarningDialogShown == true) {
                publishLoadingProgress(newProgress)
            }
            if (ErrorHandler.Companion.isAlertError(errorHandler.isErrorShown.value?.first)) {
                liveScreenRepository.saveLiveScreen(
                    url,
                    panelId,
                    panelView.webView,
                    errorHandler.isErrorShown.value?.first
                )
            }

            return
        }

        super.handleLoadingProgress(url, newProgress)
        // Drops any pending 101 or live-screen save left from an earlier 100, so a load that
        // restarts progress does not later receive a stale finished state.
        progressHandler.removeCallbacksAndMessages(null)
        if (newProgress == 100) {
            // Must run before publishLoadingProgress, because its own removeCallbacksAndMessages
            // would otherwise cancel the 101 that was just queued.
            requestLiveScreenUpdate(url)
        }

        publishLoadingProgress(newProgress)
    }

    private fun publishLoadingProgress(newProgress: Int) {
        publishProgress(newProgress)

        if (newProgress == 100) {
            // report the finished state once the loading has settled
            progressHandler.postDelayed(
                { publishProgress(101) },
                250L
            )
        }
    }

    private fun requestLiveScreenUpdate(url: String) {
        progressHandler.removeCallbacksAndMessages(null)
        progressHandler.postDelayed(
            {
                liveScreenRepository.saveLiveScreen(
                    url,
                    panelId,
                    panelView.webView,
                    errorHandler.isErrorShown.value?.first
                )
            },
            500L
        )
    }

    private fun publishProgress(newProgress: Int) {
        // The setter also forwards the loading flag, 0..99 counting as loading.
        _loadingProgress.setValue(Pair(panelId, newProgress))
        viewStateListener.onProgressChanged(panelId, newProgress)
        Timber.d("BrowserProgressHandler " + newProgress)
    }
}
