/*
 * Packs many unrelated deferred actions into one Runnable: kind selects the action, and payload is
 * cast to the type that action expects, so a payload of another type makes run throw
 * ClassCastException. Most kinds make a single call on the payload. Kind 1 sets up a delegate
 * worker under constraint tracking, kind 21 starts a drawer peek, kind 27 assigns a new audio
 * session id and kind 28 delivers a player message. Kind 1 adds a kind 2 instance as a listener on
 * its worker's future, so one branch schedules work for another.
 */
package unnamed

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.g
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import cz.obrirel.emailclient.widget.EmailDetailLayout
import cz.obrirel.exo2.model.DefaultSznExo2BaseMediaSource
import cz.obrirel.exo2.widget.Exo2PlayerView
import cz.obrirel.sbrowser.debug.DebugActivity
import cz.obrirel.sbrowser.synchro.fav.FavSynchroUtils
import java.util.AbstractMap

/** Runs one of several small deferred actions, chosen by [kind], on [payload]. */
class TaskRunnable(val payload: Any?, val kind: Int) : Runnable {

    /**
     * The first argument is not kept; this constructor always yields kind 28, which delivers the
     * message when run unless it was cancelled.
     */
    @Suppress("unused")
    constructor(internals: PlayerInternals, message: PlayerMessage) : this(message, 28)

    override fun run() {
        when (kind) {
            0 -> DeferredTask.runPending(payload as DeferredTask)
            1 -> {
                val worker = payload as ConstraintTrackingWorker
                // Nothing happens if the future already holds a CancellationMarker; a null or
                // empty delegate class name logs an error and completes with failure.
                if (worker.v.value !is CancellationMarker) {
                    val className = worker.inputData
                        .getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                    val logger = WorkLogger.get()
                    if (className != null && className.length != 0) {
                        // The factory result is stored in worker.w, and a null there completes the
                        // future with a failure result.
                        worker.w = worker.workerFactory.a(worker.applicationContext, className, worker.d)
                        if (worker.w == null) {
                            val tag = TrackingLog.TAG
                            logger.javaClass
                            val future = worker.v
                            future.set(FailureResult())
                        } else {
                            val workManager = WorkManagerCore.getInstance(worker.applicationContext)
                            val workSpecDao = workManager.database.workSpecDao()
                            val id = worker.id.toString()
                            val workSpec = workSpecDao.getWorkSpec(id)
                            // With no work spec stored for this worker's id the future is
                            // completed with failure before any constraint is checked.
                            if (workSpec == null) {
                                val future = worker.v
                                val tag = TrackingLog.TAG
                                future.set(FailureResult())
                            } else {
                                val trackers = workManager.trackers
                                val constraints = ConstraintsTracker(trackers)
                                val dispatcher = workManager.taskExecutor.taskCoroutineDispatcher
                                val job = ConstraintListener.listen(constraints, workSpec, dispatcher, worker)
                                // Once the worker's future completes, whatever its result, a kind
                                // 2 task cancels the constraint listener job.
                                worker.v.addListener(TaskRunnable(job, 2), InlineExecutor(7))
                                // If the constraints hold now, the delegate is started and its
                                // future is handed to PairedTask kind 8 on the background
                                // executor; if they do not, the future completes with a retry
                                // result at once.
                                if (constraints.allConstraintsMet(workSpec)) {
                                    val tag = TrackingLog.TAG
                                    logger.javaClass
                                    try {
                                        val delegate = worker.w!!
                                        val startFuture = delegate.startWork()
                                        startFuture.addListener(
                                            PairedTask(8, worker, startFuture),
                                            worker.backgroundExecutor
                                        )
                                    } catch (error: Throwable) {
                                        val failureTag = TrackingLog.TAG
                                        // When startWork throws, the result is chosen under the
                                        // lock on worker.e: retry if worker.i is true, failure
                                        // otherwise.
                                        synchronized(worker.e) {
                                            if (worker.i) {
                                                val future = worker.v
                                                future.set(RetryResult())
                                            } else {
                                                val future = worker.v
                                                future.set(FailureResult())
                                            }
                                        }
                                    }
                                } else {
                                    val tag = TrackingLog.TAG
                                    logger.javaClass
                                    val future = worker.v
                                    future.set(RetryResult())
                                }
                            }
                        }
                    } else {
                        logger.error(TrackingLog.TAG, "No worker to delegate to.")
                        val future = worker.v
                        future.set(FailureResult())
                    }
                }
            }
            2 -> {
                val job: Cancellable = payload as BackgroundJob
                job.cancel(null)
            }
            3 -> CoroutineWorker.a(payload as CoroutineWorker)
            4 -> {
                val launch = payload as CredentialSelectorLaunch
                // No selector is launched here; the callback always receives
                // GetCredentialUnknownException with the context hint.
                launch.callback()
                    .onError(
                        GetCredentialUnknownException(
                            "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."
                        )
                    )
            }
            5 -> {
                DebugActivity.runPendingUpdate(payload as DebugActivity)
            }
            6 -> {
                val dispatcher = payload as AnalyticsDispatcher
                val eventTime = dispatcher.currentEventTime()
                // Sends an EventNotification under id 1028 stamped with one event time, and only
                // then releases the listener set.
                dispatcher.sendEvent(eventTime, 1028, EventNotification(eventTime, 0))
                dispatcher.listeners.release()
            }
            7 -> {
                val watchdog = payload as PlaybackWatchdog
                // The refresh flag is set only once elapsedMs reaches 300000 ms (five minutes),
                // after which the count restarts at zero; 299999 does nothing.
                if (watchdog.elapsedMs >= 300000L) {
                    (watchdog.host.target as PlayerSession).refreshRequested = true
                    watchdog.elapsedMs = 0L
                }
            }
            8 -> {
                val registration = payload as PendingRegistration
                // The released flag makes a second run a no-op: it neither detaches from the
                // session nor removes the registration from the owner's pending list again.
                if (!registration.released) {
                    registration.session?.detach(registration.key)
                    registration.owner.pending.remove(registration)
                    registration.released = true
                }
            }
            9 -> {
                val handler = payload as CompletionHandler
                handler.complete(null)
            }
            10 -> {
                val holder = payload as ValueHolder
                // A null value in the holder is allowed and nothing is invoked.
                val cancel = holder.value as Function0<*>?
                cancel?.invoke()
            }
            11 -> {
                val views = payload as ArrayList<*>
                ViewVisibility.apply(views, 4)
            }
            12 -> {
                val controller = payload as g
                val iterator = controller.c.iterator()
                while (iterator.hasNext()) {
                    (iterator.next() as EffectEntry).operation.complete(controller)
                }
            }
            13 -> {
                val resource = payload as ClosableResource
                resource.close()
            }
            14 -> {
                val refreshTarget = payload as RefreshTarget
                refreshTarget.invalidated = true
                refreshTarget.refresh()
            }
            15 -> {
                DefaultSznExo2BaseMediaSource.runDeferred(payload as DefaultSznExo2BaseMediaSource)
            }
            16 -> {
                val toggle = payload as ToggleTarget
                toggle.setActive(false)
            }
            17 -> {
                val update = payload as ScheduledUpdate
                update.notifier.notifyChanged()
            }
            18 -> {
                val task = payload as CancellableTask
                task.cancel(true)
            }
            19 -> {
                val callback = payload as PendingCallback
                callback.fire()
            }
            20 -> {
                (payload as DrawerLayout).d(false)
            }
            21 -> {
                val callback = payload as DrawerPeekCallback
                val drawerLayout = callback.drawerLayout
                val edgeSize = callback.dragHelper.edgeSize
                val gravity = callback.gravity
                // Gravity 3 is the left edge, 5 the right edge.
                val fromLeft = gravity == 3
                // The target left edge leaves edgeSize pixels visible: for the left drawer it is
                // -width + edgeSize, e.g. a 300 px drawer with a 20 px edge gives -280; for the
                // right it is layout width minus edgeSize, e.g. 1080 - 20 = 1060.
                val width: Int
                val child: View?
                if (fromLeft) {
                    child = drawerLayout.e(3)
                    width = (if (child != null) -child.width else 0) + edgeSize
                } else {
                    child = drawerLayout.e(5)
                    width = drawerLayout.width - edgeSize
                }
                if (child != null) {
                    // The drawer slides only while it is hidden further than that target, left of
                    // it on the left edge or right of it on the right edge, and only when g
                    // returns 0 for it.
                    if ((fromLeft && child.left < width) || (!fromLeft && child.left > width)) {
                        if (drawerLayout.g(child) == 0) {
                            val lp = child.layoutParams as DrawerParams
                            callback.dragHelper.smoothSlideViewTo(child, width, child.top)
                            lp.isPeeking = true
                            drawerLayout.invalidate()
                            // The drawer on the opposite edge, if any, is passed to c using the
                            // same 3 and 5 mapping.
                            val otherEdge = drawerLayout.e(if (gravity == 3) 5 else 3)
                            if (otherEdge != null) {
                                drawerLayout.c(otherEdge)
                            }
                            // While Q0 is false, one MotionEvent with action 3 at 0,0 is
                            // dispatched to every child and then recycled, and Q0 is set true so
                            // later peeks skip this step.
                            if (!drawerLayout.Q0) {
                                val now = SystemClock.uptimeMillis()
                                val cancel = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0)
                                val childCount = drawerLayout.childCount
                                for (i in 0 until childCount) {
                                    drawerLayout.getChildAt(i).dispatchTouchEvent(cancel)
                                }
                                cancel.recycle()
                                drawerLayout.Q0 = true
                            }
                        }
                    }
                }
            }
            22 -> {
                val controller = payload as DropdownIconController
                // The popup state is read once, so the icon and popupShown are always updated from
                // the same value.
                val popupShowing = controller.textView.isPopupShowing
                controller.updateIcon(popupShowing)
                controller.popupShown = popupShowing
            }
            23 -> {
                val commit = payload as PendingCommit
                commit.ready = true
                commit.commit()
            }
            24 -> {
                val children: AbstractMap<*, *>? = (payload as ChildRegistry).children as ChildMap?
                if (children != null) {
                    @Suppress("UNCHECKED_CAST")
                    for (entry in children.values as Collection<ChildEntry>) {
                        entry.dispose()
                    }
                }
            }
            25 -> {
                EmailDetailLayout.onIdleCheck(payload as EmailDetailLayout)
            }
            26 -> {
                Exo2PlayerView.runAutoHideController(payload as Exo2PlayerView)
            }
            27 -> {
                val player = payload as AudioPlayerCore
                val session = player.audioSession
                val context = player.context
                val tag = PlatformUtil.TAG
                // The new id is stored on the session before the notification is built, and the
                // notification is built with that same id.
                val newSessionId = AudioManagers.get(context).generateAudioSessionId()
                session.sessionId = newSessionId
                val notification = SessionIdNotification(session, newSessionId, 0)
                val target = session.callbackHandler as LooperHandler
                // The notification is posted only while the handler looper's thread is alive;
                // otherwise it is dropped, but the new id stays on the session.
                if (target.handler.looper.thread.isAlive) {
                    target.post(notification)
                }
            }
            28 -> {
                val message = payload as PlayerMessage
                try {
                    // A message cancelled after it was posted is neither delivered nor marked processed.
                    if (synchronized(message) { message.isCanceled }) return
                    // markAsProcessed(true) runs in finally, so a message whose handler throws is
                    // still marked processed before the exception propagates.
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        message.markAsProcessed(true)
                    }
                } catch (e: ExoPlaybackException) {
                    PlayerLog.error(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        e
                    )
                    throw RuntimeException(e)
                }
            }
            else -> {
                // Every kind outside 0 to 28 ends up here: a null payload is passed through, and a
                // non-Int payload throws ClassCastException.
                FavSynchroUtils.scheduleSync(payload as Int?)
            }
        }
    }
}
