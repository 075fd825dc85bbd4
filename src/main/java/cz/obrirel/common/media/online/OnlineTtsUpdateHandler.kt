/*
 * Loads an online TTS model through the request on the main dispatcher, reports its initial state
 * to the callback, and polls for updates while the model is active. The start() call cancels any
 * previous work and launches the initial load. For UPCOMING or ACTIVE models it hands off to a
 * polling coroutine, and refreshJob then points at that poller. The poller reports state
 * transitions and stops itself once the model finishes or becomes unknown. Playback code reports
 * finished parts through notifyPartFinished, which raises isFinished.
 */
package cz.obrirel.common.media.online

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Handles callbacks about specific online TTS media model
 * @param request request for calling online service through backend
 * @param onlineUpdateCb callback to notify (visual) presentation layer about the result
 */
class OnlineTtsUpdateHandler(
        private val context: Context,
        val request: IOnlineMediaRequest,
        private val onlineUpdateCb: IOnlineHandlerCallback) : CoroutineScope {

    private val coroutineScope: CoroutineScope
        get() = CoroutineScope(coroutineContext)

    /**
     * Tracks the single job that stop() can cancel: the initial load, then the poller that
     * replaces it.
     */
    private var refreshJob: Job? = null

    var model: OnlineTtsMediaModel? = null
    /**
     * Only notifyPartFinished sets this to true; nothing here sets it back.
     */
    var isFinished: AtomicBoolean = AtomicBoolean(false)
        private set

    /**
     * Each read creates a fresh SupervisorJob, so every launch gets its own parent. Only
     * refreshJob can cancel work; it holds the initial load in start() and then the poller.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * For an UPCOMING model, waits no longer than the time left until its start. For example, with
     * 5000 ms left and an upcoming interval of 30000, it waits 5000 ms. A null model falls to the
     * upcoming interval.
     */
    private fun getRefreshInterval(model: IOnlineMediaModel?): Long {
        return when (model?.state) {
            OnlineTtsMediaModelState.ACTIVE -> request.getRefreshActiveInterval()
            OnlineTtsMediaModelState.UPCOMING -> {
                val diff = model!!.startTime - System.currentTimeMillis()
                if (diff < 0) request.getRefreshActiveInterval()
                else Math.min(diff, request.getRefreshUpcomingInterval())
            }
            else -> request.getRefreshUpcomingInterval()
        }
    }

    private fun startRefreshing() {
        refreshJob = coroutineScope.launch {
            // outerModel is updated in place, so the callbacks keep receiving the same instance.
            while (model?.isActive() == true) {
                val outerModel = model ?: return@launch
                val newModel = request.call(context)
                newModel?.also {
                    val oldModelState = outerModel.state
                    outerModel.update(it)
                    request.onUpdate()
                    // Branches are checked in order, so a transition into active takes precedence
                    // over the later checks.
                    when {
                        !oldModelState.isActive() && it.state.isActive() -> {
                            // started media
                            onlineUpdateCb.onOnlineModelStarted(outerModel, false)
                            onlineUpdateCb.onActiveOnlineModelUpdated(outerModel)
                        }
                        !oldModelState.isFinished() && it.state.isFinished() -> {
                            // finished on-going media
                            onlineUpdateCb.onActiveOnlineModelUpdated(outerModel)
                            // This cancels the poller itself, because refreshJob points at it. The
                            // cancellation takes effect at the next delay, which ends the loop.
                            stop()
                        }
                        it.state.isActive() -> {
                            // active on-going media
                            onlineUpdateCb.onActiveOnlineModelUpdated(outerModel)
                        }
                    }
                }
                val waitTime = getRefreshInterval(outerModel)
                delay(waitTime)
            }
            if (model?.isUnknown() == true) {
                // Cancellation is cooperative, so the non-suspending callback below still runs
                // after stop().
                stop()
                model?.let { onlineUpdateCb.onOnlineModelFinished(it) }
            }
        }
    }

    fun notifyPartFinished(ttsPart: OnlineTtsMediaModelPart) {
        model?.also {
            if (it.isFinishedAndLastPart(ttsPart)) {
                isFinished.set(true)
                onlineUpdateCb.onOnlineModelFinished(it)
            }
        }
    }

    fun start() {
        // Cancels any earlier load or poller so that only one job is tracked at a time.
        stop()
        refreshJob = coroutineScope.launch {
            model = request.call(context)
            // If stop() was called during the load, the coroutine throws here and no callback
            // fires. The model field has already been assigned by then.
            ensureActive()
            val loadedModel = model
            onlineUpdateCb.onOnlineModelLoaded(loadedModel)

            when (loadedModel?.state) {
                OnlineTtsMediaModelState.UPCOMING -> {
                    onlineUpdateCb.onOnlineModelAwaitBefore(loadedModel!!)
                    // Replaces refreshJob with the poller; this initial job then completes.
                    startRefreshing()
                }
                OnlineTtsMediaModelState.ACTIVE -> {
                    onlineUpdateCb.onOnlineModelStarted(loadedModel!!, true)
                    startRefreshing()
                }
                OnlineTtsMediaModelState.FINISHED -> {
                    val fallbackModel = request.fetchFinished(context)
                    if (fallbackModel == null) {
                        onlineUpdateCb.onOnlineModelUnknownState(loadedModel)
                    } else {
                        onlineUpdateCb.onFinishedOnlineModelPlayback(fallbackModel)
                    }
                }
                else -> onlineUpdateCb.onOnlineModelUnknownState(loadedModel)
            }
        }
    }

    fun stop() {
        refreshJob?.cancel()
        refreshJob = null
    }
}
