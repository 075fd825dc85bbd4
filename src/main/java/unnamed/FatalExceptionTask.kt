/*
 * Writes a fatal crash into the open session and closes that session, then optionally hands off to
 * a report continuation. The crash marker is created first. Then the exception is persisted as a
 * "crash" event, the timestamp is stored, open sessions are closed and the session end is written.
 * Only if the reporting gate is open does it chain SessionReportContinuation onto the settings
 * task on the worker executor.
 */
package unnamed

import android.util.Log

import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference

class FatalExceptionTask(
    @JvmField val controller: RequestHandler,
    @JvmField val timestamp: Long,
    @JvmField val exception: Throwable,
    @JvmField val thread: Thread,
    @JvmField val settingsData: SettingsTuple
) : Callable<Any?> {

    override fun call(): Any? {
        // Milliseconds are cut to whole seconds for the event, e.g. 12345 ms becomes 12 s.
        val timestampSeconds = this.timestamp / 1000
        val sessionIdentifier: String? = this.controller.currentSessionId()
        // Without an open session nothing is written, not even the crash marker.
        if (sessionIdentifier == null) {
            Log.e(
                "FirebaseCrashlytics",
                "Tried to write a fatal exception while no session was open.",
                null
            )
            return k3e.h<Void?>(null as Void?)
        }

        // Created before the event is persisted.
        this.controller.crashMarker.create()

        this.controller.eventRecorder
            .persistEvent(
                this.exception,
                this.thread,
                "crash",
                CrashEventInfo(
                    sessionIdentifier,
                    timestampSeconds,
                    MapUtils.create()
                ),
                true
            )

        this.controller.persistTimestamp(this.timestamp)
        this.controller.closeOpenSessions(false, this.settingsData, false)
        this.controller.writeSessionEnd(
            ExitState().value,
            false
        )

        // A closed gate ends the work here with k3e.h(null) instead of starting the report step.
        return if (!this.controller.reportingGate.isOpen()) {
            k3e.h<Void?>(null as Void?)
        } else ((this.settingsData.taskRef as AtomicReference<*>).get() as TaskHolder).task.chain(
            this.controller.worker.executor as WorkerExecutor,
            SessionReportContinuation(this, sessionIdentifier)
        )
    }
}
