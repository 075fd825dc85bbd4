package cz.obrirel.sbrowser.synchro.hal

import androidx.lifecycle.MutableLiveData
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.synchro.rest.SynchroApiInteractor
import cz.obrirel.sbrowser.user.UserProvider
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HalTreeLiveData : MutableLiveData<Boolean>() {

    private var job: Job? = null

    companion object {
        /**
         * Only a server answer other than 200 yields false. No user or a thrown call counts as an
         * existing tree.
         */
        private fun checkIfTreeExists(): Boolean {
            // Check the result code from Tree response.
            val context = Application.getAppContext()
            val user = UserProvider.getUserProvider(context).currentUser ?: return true

            val synchro = SynchroApiInteractor(user)
            try {
                val resultWithHttpStatus = synchro.getTree(false)?.also { it.close() }
                return when {
                    resultWithHttpStatus?.code == HttpURLConnection.HTTP_OK -> {
                        // All is good
                        true
                    }
                    // Any status other than 200 or 404 is logged as a non-fatal failure.
                    resultWithHttpStatus?.code != HttpURLConnection.HTTP_NOT_FOUND -> {
                        // Error, but not fatal
                        Analytics.logNonFatalException(Exception("Pwd sync, checkIfTreeExists - TREE failed: ${resultWithHttpStatus?.code}"))
                        false
                    }
                    else -> {
                        // 404 is reported as a missing tree without logging
                        false
                    }
                }
            } catch (e: Exception) {
                return true
            }
        }
    }

    /**
     * This also absorbs exceptions thrown before the inner try, such as while getting the user
     * provider.
     */
    private fun checkTree(): Boolean {
        return try {
            checkIfTreeExists()
        } catch (ex: Exception) {
            // We will ignore the exception in this case.
            true
        }
    }

    fun loadData(showProgress: MutableLiveData<Boolean>) {
        // LiveData.value must be set on the main thread, so loadData has to be called there.
        showProgress.value = true
        job = CoroutineScope(Dispatchers.IO).launch {
            val result = checkTree()
            // Both updates happen together on the main thread, so progress ends as the result
            // arrives.
            withContext(NonCancellable + Dispatchers.Main) {
                showProgress.value = false
                this@HalTreeLiveData.value = result
            }
        }
    }

    /**
     * The job is cancelled when no observer is active, but the main-thread update still runs
     * so progress ends and the result is kept.
     */
    override fun onInactive() {
        job?.cancel()
        job = null
    }
}
