/*
 * Adapts one stored object, `wrapped`, to a dozen interfaces at once. Each constructor decides
 * what `wrapped` holds, such as a ContentInfo.Builder, a list, a continuation, a completer, camera
 * info or an array of sources. Most overrides cast `wrapped` to the one type they expect and
 * forward the call to it. An instance therefore works only with the methods that match its
 * constructor; other methods fail their cast. A few methods ignore `wrapped` and return constants,
 * and the companion holds values that the constructors and `k` share.
 */
package unnamed

import android.content.ClipData
import android.content.ContentResolver
import android.database.Cursor
import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.DynamicRangeProfiles
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.ContentInfo
import android.widget.TextView
import androidx.camera.core.internal.CameraUseCaseAdapter.CameraException
import androidx.credentials.exceptions.CreateCredentialException
import com.google.android.gms.tasks.Task
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

open class WrappedObjectAdapter :
    v4b,
    c34,
    f47,
    tc2,
    moa,
    o71,
    o02,
    f82,
    a10,
    a99,
    dd4,
    kn3
{
    // The object every callback works on; its type depends on the constructor used.
    @JvmField
    val wrapped: Any?

    constructor(wrapped: Any?) {
        this.wrapped = wrapped
    }

    // Calls the callback only when one is set. The method returns true in every case, even when
    // there is no callback.
    override fun L(w: w27): Boolean {
        val callback = (wrapped as dx).G0.callback
        callback?.onMenuOpened(108, w)
        return true
    }

    // Negative input gives 0 and zero or positive input gives -1, so `a(-5)` is 0 and `a(0)` is
    // -1. This uses the same sign split as `h`.
    override fun a(l: Long): Int {
        return if (l < 0L) 0 else -1
    }

    override fun b(): Any {
        val holder = wrapped as la4
        return we2(holder.i as kh4, holder.v as pa1)
    }

    override fun build(): r02 {
        val builder = wrapped as ContentInfo.Builder
        return r02(zfc(builder.build()))
    }

    override fun c() {}

    // Each call builds a new `rg9`, registers it under "fiam" and replaces `holder.c` with the new
    // result.
    override fun d(e: l14) {
        val holder = wrapped as yh
        val a = holder.a
        val callbackHolder = rg9(24, false)
        callbackHolder.e = e
        holder.c = a.f("fiam", callbackHolder)
    }

    // Calling `position` through `Buffer` binds to `Buffer.position(int)`, which exists on every
    // Java runtime, not to the covariant `ByteBuffer` override that Java 9 added. The method
    // returns the same buffer, rewound, with its limit and contents unchanged.
    override fun e(): Any {
        val buffer = wrapped as ByteBuffer
        (buffer as Buffer).position(0)
        return buffer
    }

    // The flag `z` is ignored.
    override fun f(w: w27, z: Boolean) {
        (wrapped as dx).t(w)
    }

    override fun g(uri: Uri) {
        mk.v(wrapped as ContentInfo.Builder, uri)
    }

    // For `l >= 0` it returns the stored list object itself, not a copy; for negative `l` it
    // returns the shared immutable empty list.
    override fun h(l: Long): List<*> {
        return if (l >= 0L) {
            wrapped as List<*>
        } else Collections.EMPTY_LIST
    }

    override suspend fun i(
        scrollScope: mq9,
        initialVelocity: Float,
        targetOffsetMultiplier: Float,
        onRestart: Function1<in Float, Unit>
    ): ps {
        // The target is built from 0f and `targetOffsetMultiplier`, and `wrapped` is passed in as
        // the `le2` argument.
        return fda.a(
            scrollScope,
            initialVelocity,
            nyd.a(0.0f, targetOffsetMultiplier, 28),
            wrapped as le2,
            onRestart
        )
    }

    fun onSessionEvent(featureId: Int, menu: m7?, event: String?, extras: Bundle?) {}

    // Looks up thumbnails of kind 1 whose video id is the URI's last path segment; for example, a
    // URI ending in `/42` matches `video_id = 42`. The returned cursor can be null, and the caller
    // must close it.
    override fun k(uri: Uri): Cursor? {
        return (wrapped as ContentResolver).query(
            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
            DATA_PROJECTION,
            "kind = 1 AND video_id = ?",
            arrayOf(uri.lastPathSegment),
            null
        )
    }

    // Builds a new array on each call, casting every element to `nk0`, so changes to the returned
    // array do not reach `wrapped`.
    override fun l(): Array<nk0> {
        val wrapped = this.wrapped as Array<z89?>

        return Array(wrapped.size) { index ->
            wrapped[index] as nk0
        }
    }

    override fun m(i: Int) {
        mk.u(wrapped as ContentInfo.Builder, i)
    }

    // Passes `i == 0` to `l1e.h` and returns 0 for every index.
    override fun n(i: Int): Long {
        l1e.h(i == 0)
        return 0L
    }

    override fun o(): Int {
        return 1
    }

    // Resumes the continuation only when `w()` is true; otherwise the exception is dropped.
    override fun onError(o: Any) {
        val credentialException = o as CreateCredentialException

        val continuation = wrapped as r71<i72>

        if (continuation.w()) {
            continuation.resumeWith(Result.failure(credentialException))
        }
    }

    // A timeout is reported through `b` as an error, while any other failure completes through `a`
    // with an empty list.
    override fun onFailure(e: Throwable) {
        val completer = wrapped as i21

        if (e is TimeoutException) {
            completer.b(e)
        } else {
            completer.a(Collections.EMPTY_LIST)
        }
    }

    // Works like `onError`, but resumes with a success, and only when `w()` is true.
    override fun onResult(o: Any) {
        val result = o as i72

        val continuation = wrapped as r71<i72>

        if (continuation.w()) {
            continuation.resumeWith(Result.success(result))
        }
    }

    // The list is copied first, so later changes to the caller's list do not reach the completer.
    override fun onSuccess(o: Any) {
        val list = o as List<*>

        val copy: MutableList<*> = ArrayList(list)

        val completer = wrapped as i21
        completer.a(copy)
    }

    fun getPanelMenu(featureId: Int): m7? {
        return null
    }

    // `resolveCameraUseCases` needs an instance built this way, because it casts `wrapped` to
    // `y51`.
    constructor(cameraInfoInternal: y51) {
        wrapped = cameraInfoInternal
    }

    fun flushBuffers() {
        wrapped as lt1
    }

    // `Arrays.copyOf` makes a shallow copy, so the loop changes the caller's source objects too.
    // The third source, for example, ends up with `w = 2`. `l` and `size` read this copied array.
    constructor(sources: Array<z89>) {
        wrapped = Arrays.copyOf(sources, sources.size)

        for (i in sources.indices) {
            val source = (wrapped as Array<z89>)[i] as nk0
            source.w = i
            source.B = mf8.d
            source.D = gua.a
        }
    }

    // Calls `i(false)` only when `o` accepts the typeface.
    override fun r(typeface: Typeface) {
        val value = wrapped as el1
        if (value.o(typeface)) {
            value.i(false)
        }
    }

    fun getPanelMenuItem(featureId: Int): m7? {
        return null
    }

    override fun setExtras(bundle: Bundle?) {
        n02.u(wrapped as ContentInfo.Builder, bundle)
    }

    override fun size(): Int {
        return (wrapped as Array<z89>).size
    }

    companion object {
        // Used when the protobuf DescriptorMessageInfoFactory class is not available.
        @JvmField
        val FALLBACK_INFO_FACTORY = ee4(1)

        /**
         * The single column that `k` asks for in its thumbnail query.
         */
        @JvmField
        val DATA_PROJECTION = arrayOf("_data")

        @JvmField
        val SECONDARY_PROVIDER = id4(28)

        /**
         * Below API 33, or when the characteristic is missing, it returns the shared `n63.a`.
         * Otherwise it wraps the profiles in a new adapter. The `f8d.h` condition always holds
         * here, because the outer branch already requires API 33.
         */
        @JvmStatic
        fun fromCameraCharacteristics(characteristics: j51): WrappedObjectAdapter {
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= 33) {
                val dynamicRangeProfiles = characteristics.a(
                    CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES
                ) as DynamicRangeProfiles?

                if (dynamicRangeProfiles != null) {
                    f8d.h(
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.",
                        sdk >= 33
                    )
                    return WrappedObjectAdapter(m63(dynamicRangeProfiles))
                }
            }

            return n63.a
        }
    }

    // -- Camera specific stuff

    // Tries the combination with each candidate first and then without it; the first combination that validates wins.
    fun resolveCameraUseCases(
        useCases: u41,
        neededCapabilities: ArrayList<ej4>,
        startIndex: Int,
        availableCapabilities: List<ej4>
    ): xp3 {
        // Base case: a decision has been made for every needed capability, so the chosen set is
        // now checked.
        if (startIndex >= neededCapabilities.size) {
            val combined = j1a.g(useCases.v as Set<ej4>, availableCapabilities)
            combined.toString()
            Objects.toString(useCases.D as List<*>)

            val cameraInfo = wrapped as y51
            val cameraConfig = fg4(combined)
            // Every capability in the set must accept the use cases; the first one that rejects
            // them ends the search on this branch with `up3.a`.
            for (candidate in combined) {
                val validator = candidate as ej4
                if (!validator.b(useCases, cameraInfo)) {
                    validator.toString()
                    return up3.a
                }
            }

            // Either exception from this final check also counts as a failed combination, not as
            // an error for the caller.
            try {
                o9e.c(cameraInfo, useCases, cameraConfig)
            } catch (unused: IllegalArgumentException) {
                return up3.a
            } catch (unused: CameraException) {
                return up3.a
            }

            return tp3(fg4(combined))
        } else {
            // Kotlin's `+` builds a new list, so the caller's `availableCapabilities` is left
            // unchanged. For needed [A, B], the order tried is {A,B}, {A}, {B}, {}, with up to 2^n
            // sets for n capabilities.
            val withCandidate: xp3 = resolveCameraUseCases(
                useCases,
                neededCapabilities,
                startIndex + 1,
                availableCapabilities + neededCapabilities[startIndex]
            )
            if (withCandidate is tp3) {
                return withCandidate
            }

            return resolveCameraUseCases(
                useCases,
                neededCapabilities,
                startIndex + 1,
                availableCapabilities
            )
        }
    }

    // Locking on the handler means concurrent crashes are handled one at a time.
    fun handleUncaughtException(
        settingsProvider: ge0,
        thread: Thread,
        e: Throwable
    ) {
        val handler = wrapped as p52

        synchronized(handler) {
            Objects.toString(e)
            thread.name
            // The time is taken before queuing, so `n52` gets the moment of the crash, not the
            // moment the task runs.
            val currentTimeMillis: Long = System.currentTimeMillis()
            val worker = handler.e.d as b72
            val n = n52(handler, currentTimeMillis, e, thread, settingsProvider)

            // Chains the handling onto the worker's current task.
            val task = synchronized(worker.i) {
                // Under the worker's lock, `n` is chained after the current tail task on
                // `worker.e` and stored as the new tail, so later calls queue behind it in order.
                val next = (worker.v as Task<Any?>).i(worker.e as ExecutorService, pa(n, 26))
                worker.v = next
                next
            }

            // Exceptions from `hqb.a` are logged and not rethrown, so the handler returns
            // normally; an `Error` still propagates.
            try {
                hqb.a(task)
            } catch (e1: TimeoutException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Cannot send reports. Timed out while fetching settings.",
                    null
                )
            } catch (e1: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e1)
            }
        }
    }

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    // When `moduleDescriptor.w` is a `zp5`, both `partsProvider` and `declarationFilter` come from
    // its `J()`; otherwise they fall back to `f73.d` and `d3d.E`.
    constructor(
        storageManager: yg6,
        moduleDescriptor: da7,
        classDataFinder: hk8,
        annotationAndConstantLoader: zs8,
        packageFragmentProvider: k46,
        notFoundClasses: ry9,
        kotlinTypeChecker: om7,
        typeAttributeTranslators: sz9
    ) {
        val errorReporter = iwa.Y
        val moduleSource = moduleDescriptor.w as? zp5
        val defaults = ma3.d
        val partsProvider: rb = moduleSource?.J() ?: f73.d
        val declarationFilter: wc8 = moduleSource?.J() ?: d3d.E
        wrapped = ns2(
            storageManager,
            moduleDescriptor,
            classDataFinder,
            annotationAndConstantLoader,
            packageFragmentProvider,
            errorReporter,
            cce.B,
            defaults,
            notFoundClasses,
            partsProvider,
            declarationFilter,
            sr5.a,
            kotlinTypeChecker,
            q54(storageManager, defaults),
            typeAttributeTranslators.e as List<*>,
            grd.D
        )
    }

    // A null device throws here, at construction, not later when it is used.
    constructor(device: CameraDevice?) {
        wrapped = r51(Objects.requireNonNull(device), null)
    }

    // `i` chooses what `wrapped` holds: 2, 3, 7, 13 and 20 each have a fixed value, and any other
    // number, 0 included, builds the `gn6` factory chain.
    constructor(i: Int) {
        wrapped = when (i) {
            2 -> {
                sz9(arrayOf<hde>(i4e.N0, SECONDARY_PROVIDER), 28)
            }
            3 -> {
                n7(this)
            }
            7 -> {
                AtomicReference<Any?>(null)
            }
            13 -> {
                gk()
            }
            20 -> {
                HashSet<Any?>()
            }
            else -> {
                // Any `Exception` here, whether the class is missing, it has no `getInstance`, or
                // the result is not a `b57`, falls back to `FALLBACK_INFO_FACTORY`.
                var messageInfoFactory: b57
                try {
                    val cls = Class.forName(
                        "com.google.protobuf.DescriptorMessageInfoFactory"
                    )
                    val getInstance = cls.getDeclaredMethod("getInstance")
                    messageInfoFactory = getInstance.invoke(null) as b57
                } catch (e: Exception) {
                    messageInfoFactory = FALLBACK_INFO_FACTORY
                }
                val factory = gn6()
                // `ee4.b` goes first in the array and the looked-up or fallback factory second.
                factory.a = arrayOf<b57>(ee4.b, messageInfoFactory)
                factory
            }
        }
    }

    constructor(view: TextView) {
        wrapped = v93(view)
    }

    constructor(data: ClipData, i: Int) {
        wrapped = mk.f(data, i)
    }
}
