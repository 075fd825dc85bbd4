/*
 * Implements a dozen callback and mapping interfaces in one class, where kind selects what accept,
 * apply, sendTo and onCompleted do. accept runs logging, executor shutdown or player commands.
 * apply writes stream positions and media requests into Bundles and rebuilds requests from
 * Bundles. onCompleted starts crash handling, error-report upload or ANR monitoring once enabled.
 * The remaining methods ignore kind: codec lookup and scoring, item delivery, inset padding, an
 * always-false support check and an always-throwing resolver.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.View

import androidx.media3.exoplayer.mediacodec.MediaCodecUtil.DecoderQueryException

import cz.obrirel.common.util.kexts.applyInsetsPadding

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MultiTaskHandler2(val kind: Int) : Mapper, ResultConsumer, FeatureCallback, WindowInsetsListener, ItemHandler,
    TaskConsumer, CodecScorer, CodecSelector, Transformer, CommandHandler, SessionListener, ControllerListener {

    /**
     * The name argument is not stored; only kind is kept.
     */
    constructor(name: String, kind: Int) : this(kind)

    /**
     * Every instance built through this constructor has kind 18, whatever its arguments.
     */
    constructor(name: String, kind: Int, extra: Int, options: RequestOptions) : this(18)

    @Throws(RemoteException::class)
    override fun sendTo(callback: RemoteCallback, code: Int) {
        when (kind) {
            // These kinds do not notify the callback.
            14 -> {
            }
            15 -> {
            }
            else -> callback.onResult(code)
        }
    }

    override fun accept(value: Any?) {
        // Kinds not listed, including 25, fall through to release, so value must then be a
        // PlaybackTarget or the cast throws ClassCastException.
        when (kind) {
            1 -> AppLog.warn("Impressions store read fail: " + (value as Throwable).message)
            // Kind 7 expects an ExecutorService; shutdown stops new submissions but lets queued
            // tasks run.
            7 -> (value as ExecutorService).shutdown()
            19 -> (value as PlaybackTarget).pause()
            20 -> (value as PlaybackTarget).play()
            21 -> (value as PlaybackTarget).prepare()
            22 -> (value as PlaybackTarget).skipToNext()
            23 -> (value as PlaybackTarget).skipToPrevious()
            24 -> (value as PlaybackTarget).stop()
            26 -> (value as PlaybackTarget).fastForward()
            27 -> (value as PlaybackTarget).rewind()
            else -> (value as PlaybackTarget).release()
        }
    }

    override fun apply(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val entry = value as SourceEntry
                // Only status ordinals 0 to 3 yield a result wrapping the entry; any other ordinal
                // gives ImmediateResults.EMPTY.
                val state = StatusMapping.ordinalOf(entry.status().code())
                if (state != 0 && state != 1 && state != 2 && state != 3) ImmediateResults.EMPTY else ResultFactory.of(entry)
            }
            11 -> {
                val position = value as StreamPosition
                val bundle = Bundle()
                val periodIndex = position.periodIndex
                // Zero indices are not written, so the bundle holds only non-zero fields.
                if (periodIndex != 0) {
                    bundle.putInt(StreamPosition.KEY_PERIOD_INDEX, periodIndex)
                }
                val groupIndex = position.groupIndex
                if (groupIndex != 0) {
                    bundle.putInt(StreamPosition.KEY_GROUP_INDEX, groupIndex)
                }
                val streamIndex = position.streamIndex
                if (streamIndex != 0) {
                    bundle.putInt(StreamPosition.KEY_STREAM_INDEX, streamIndex)
                }
                bundle
            }
            12 -> {
                val request = value as MediaRequest
                val bundle = Bundle()
                // The URI is always written, while the other fields are skipped when null or 0.
                // The else branch relies on this when it reads the URI with !!.
                bundle.putParcelable(MediaRequest.KEY_URI, request.uri)
                val mimeType = request.mimeType
                if (mimeType != null) {
                    bundle.putString(MediaRequest.KEY_MIME_TYPE, mimeType)
                }
                val language = request.language
                if (language != null) {
                    bundle.putString(MediaRequest.KEY_LANGUAGE, language)
                }
                val selectionFlags = request.selectionFlags
                if (selectionFlags != 0) {
                    bundle.putInt(MediaRequest.KEY_SELECTION_FLAGS, selectionFlags)
                }
                val roleFlags = request.roleFlags
                if (roleFlags != 0) {
                    bundle.putInt(MediaRequest.KEY_ROLE_FLAGS, roleFlags)
                }
                val label = request.label
                if (label != null) {
                    bundle.putString(MediaRequest.KEY_LABEL, label)
                }
                val id = request.id
                if (id != null) {
                    bundle.putString(MediaRequest.KEY_ID, id)
                }
                bundle
            }
            else -> {
                // This reverses kind 12. Absent keys come back as null strings or 0 flags,
                // matching what kind 12 leaves out, so a request with roleFlags 0 round-trips. A
                // bundle without the URI fails with NullPointerException.
                val bundle = value as Bundle
                val uri = bundle.getParcelable<Uri>(MediaRequest.KEY_URI)!!
                val mimeType = bundle.getString(MediaRequest.KEY_MIME_TYPE)
                val language = bundle.getString(MediaRequest.KEY_LANGUAGE)
                val selectionFlags = bundle.getInt(MediaRequest.KEY_SELECTION_FLAGS, 0)
                val roleFlags = bundle.getInt(MediaRequest.KEY_ROLE_FLAGS, 0)
                val label = bundle.getString(MediaRequest.KEY_LABEL)
                val id = bundle.getString(MediaRequest.KEY_ID)
                val builder = MediaRequestBuilder(uri)
                // The MIME type is normalized on the way back in.
                builder.mimeType = TypeNames.normalize(mimeType)
                builder.language = language
                builder.selectionFlags = selectionFlags
                builder.roleFlags = roleFlags
                builder.label = label
                builder.id = id
                MediaRequest(builder)
            }
        }
    }

    @Throws(DecoderQueryException::class)
    override fun decodersFor(
        mimeType: String,
        secure: Boolean,
        tunneling: Boolean
    ): List<*> {
        // A DecoderQueryException from the lookup propagates to the caller.
        return CodecQuery.findDecoders(mimeType, secure, tunneling)
    }

    /**
     * Codec names starting with OMX.google or c2.android score 1; all others score 0.
     */
    override fun score(info: Any?): Int {
        val codecName: String = (info as CodecDetails).name
        if (!codecName.startsWith("OMX.google") && !codecName.startsWith("c2.android")) {
            return 0
        }
        return 1
    }

    override fun resolve(host: SessionHost, client: ClientInfo, code: Int): Any? {
        // No kind of this handler supports this request.
        when (kind) {
            // Every kind throws, so callers always get ClassCastException.
            17 -> throw ClassCastException()
            18 -> throw ClassCastException()
            else -> throw ClassCastException()
        }
    }

    override fun onCompleted(enabled: Boolean) {
        when (kind) {
            2 -> if (enabled) {
                // Under CrashHandler.LOCK, pending reports are sent if collection is allowed. A
                // handler wrapping the previous default is installed at most once; a later enabled
                // call only logs a warning.
                synchronized(CrashHandler.LOCK) {
                    if (DataCollection.isAllowed()) {
                        ErrorReporting.sendPending()
                    }
                    if (CrashHandler.installed != null) {
                        Log.w("j52", "Already enabled!")
                    } else {
                        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                        val handler = CrashHandler(previousHandler, 0)
                        CrashHandler.installed = handler
                        Thread.setDefaultUncaughtExceptionHandler(handler)
                    }
                }
                // The upload below needs the CrashShield feature, allowed data collection and a
                // non-debug build.
                if (FeatureManager.isEnabled(Feature.CrashShield)) {
                    CrashShieldState.enabled = true
                    if (DataCollection.isAllowed() && !BuildInfo.isDebug()) {
                        val reportDir = ReportStorage.reportDirectory()
                        // A missing directory or a failed listing both give an empty array, so no
                        // requests are built.
                        val files: Array<File> =
                            if (reportDir == null) arrayOf() else reportDir.listFiles(ReportFileFilter(7)) ?: arrayOf()
                        val requests = ArrayList<Any?>()
                        for (file in files) {
                            val report = ReportLoader.load(file)
                            if (report.isValid()) {
                                val json = JSONObject()
                                // A report whose JSON body fails to build is skipped, and the rest
                                // are still sent.
                                try {
                                    json.put("crash_shield", report.toString())
                                    val path = String.format("%s/instruments", SdkSettings.applicationId())
                                    requests.add(RequestFactory.newPostRequest(null, path, json, ReportCallback(report, 2)))
                                } catch (e: JSONException) {
                                }
                            }
                        }
                        // All valid reports go out as one batch on the SDK executor; nothing is
                        // sent if none are valid.
                        if (requests.isNotEmpty()) {
                            val batch = RequestBatch(requests)
                            BatchPreparer.prepare(batch)
                            BatchTask(batch).executeOnExecutor(SdkSettings.executor())
                        }
                    }
                }
                FeatureManager.isEnabled(Feature.ThreadCheck)
            }
            3 -> if (enabled) {
                if (DataCollection.isAllowed() && !BuildInfo.isDebug()) {
                    val reportDir = ReportStorage.reportDirectory()
                    val files: Array<File> =
                        if (reportDir == null) arrayOf() else reportDir.listFiles(ReportFileFilter(4)) ?: arrayOf()
                    val reports = ArrayList<ErrorReport>()
                    for (file in files) {
                        val report = ErrorReport()
                        val name = file.name
                        report.fileName = name
                        val json = ReportStorage.readReport(name)
                        if (json != null) {
                            report.timestamp = json.optLong("timestamp", 0L)
                            report.message = json.optString("error_message", null)
                        }
                        // A report is kept only with both a message and a timestamp. When JSON was
                        // read, optLong has already set the timestamp, defaulting to 0.
                        if (report.message != null && report.timestamp != null) {
                            reports.add(report)
                        }
                    }
                    ListSorting.sort(ReportOrder(18), reports)
                    val array = JSONArray()
                    var index = 0
                    // Sorting happens before this cap, so the order decides which first 1000
                    // reports are sent.
                    while (index < reports.size && index < 1000) {
                        array.put(reports[index])
                        index++
                    }
                    ReportStorage.sendReports("error_reports", array, ReportCallback(reports, 1))
                }
            }
            else -> if (enabled) {
                synchronized(AnrDetector::class.java) {
                    // getAndSet lets only the first enabled call start monitoring. The check task
                    // then runs every 500 ms, with no initial delay.
                    if (!AnrDetector.started.getAndSet(true)) {
                        if (DataCollection.isAllowed()) {
                            AnrDetector.reportPending()
                        }
                        AnrMonitor.scheduler.scheduleWithFixedDelay(AnrMonitor.checkTask, 0L, 500L, TimeUnit.MILLISECONDS)
                    }
                }
            }
        }
    }

    override fun isSupported(): Boolean {
        return false
    }

    /**
     * Items are passed to the player as given; client is not consulted.
     */
    override fun deliver(player: PlaybackTarget, client: ClientInfo, items: List<*>) {
        player.setItems(items)
    }

    override fun onApplyWindowInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        return applyInsetsPadding(view, insets)
    }

}
