/*
 * Packs many unrelated roles into one class. An integer kind chosen by the constructor decides
 * what delegate and state hold, and each interface method casts them to the types its role
 * expects. Calling a method meant for another kind fails with a ClassCastException. Constructors
 * are the only place kind is set: 24 builds a size-bounded LRU cache in state that spills
 * oversized entries to a weak cache in delegate, 10 pairs an extension loader with a "not found"
 * flag, and 8 pairs a map with a key list. The companion holds stateless helpers for JSON option
 * encoding, image request errors, hardware bitmap checks and @NotNull failure messages.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.os.BaseBundle
import android.text.TextPaint
import android.util.Log

import androidx.camera.core.ProcessingException
import androidx.work.impl.WorkDatabase_Impl

import coil.request.NullRequestDataException

import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

// Multi-purpose delegate; which members are meaningful depends on [kind].
class MultiDelegate : Evaluator, StateSaver, ControlChannel, ResultObserver3, OutcomeCallback, ListSource,
    EntryCache, BoundaryFinder {
    /**
     * Fixed at construction and read by clear, onSuccess and toString to pick their branch. Other
     * methods assume the right kind without checking.
     */
    @JvmField
    val kind: Int
    /**
     * Primary object for the kind, usually the target that forwarded calls go to. build, clear and
     * animateBy replace it after construction.
     */
    @JvmField
    var delegate: Any? = null
    /**
     * Secondary object for the kind, such as the LRU cache, a flag, a pending map or an animation
     * state. It is replaced by build, clear and animateBy.
     */
    @JvmField
    var state: Any? = null

    companion object {
        @JvmField val startEvent = DoneState()
        /**
         * Posted by the general-kind constructor so observers start from this state.
         */
        @JvmField val stopEvent = PendingState()

        // Encodes each string as a quoted, escaped JSON string.
        @JvmStatic
        fun toJsonStrings(vararg strings: String): MultiDelegate {
            try {
                val wys = arrayOfNulls<ByteSequence>(strings.size)
                val sb = ByteBufferSink()
                for (i in strings.indices) {
                    val str = strings[i]
                    val escaped = JsonEscapes.replacementChars
                    sb.writeByte(0x22)
                    var lastRead = 0
                    for (charIdx in 0 until str.length) {
                        val c = str[charIdx]
                        val escapedStr = when {
                            // ASCII characters with no replacement entry, and all other non-ASCII
                            // characters, stay in the pending run.
                            c.code < 0x80 -> escaped[c.code] ?: continue
                            c == '\u2028' -> "\\u2028"
                            c == '\u2029' -> "\\u2029"
                            else -> continue
                        }
                        if (lastRead < charIdx) {
                            sb.writeRange(lastRead, charIdx, str)
                        }
                        sb.writeString(escapedStr)
                        lastRead = charIdx + 1
                    }
                    if (lastRead < str.length) {
                        sb.writeRange(lastRead, str.length, str)
                    }
                    sb.writeByte(0x22)
                    // Drops the opening quote, so each stored sequence keeps only the escaped body
                    // and the closing quote; reading sb.size bytes then takes the rest and leaves
                    // the buffer ready for the next string.
                    sb.readByte() // Consume
                    wys[i] = sb.readBytes(sb.size)
                }
                return MultiDelegate(16, strings.clone(), OptionSelector.of(wys))
            } catch (e: IOException) {
                // The sink is in memory, so an IOException is treated as impossible.
                throw AssertionError(e)
            }
        }

        @JvmStatic
        fun createErrorResult(s: s65, e: Throwable): FailedResult {
            val drawable = if (e is NullRequestDataException) {
                s.fallback ?: ScaleChecker.drawableFor(s, s.z)
            } else {
                ScaleChecker.drawableFor(s, s.z)
            }
            return FailedResult(drawable, s, e)
        }

        @JvmStatic
        fun isHardwareConfigAllowed(s: s65, config: Bitmap.Config): Boolean {
            if (config == Bitmap.Config.HARDWARE) {
                if (s.k) {
                    val c = s.c
                    if (c !is ViewBackedTarget) {
                        return true
                    }
                    val e = c.view
                    if (!e.isAttachedToWindow || e.isHardwareAccelerated) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        @JvmStatic
        fun throwNullArgument(argIdx: Int) {
            val formats = arrayOf(
                "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                "@NotNull method %s.%s must not return null"
            )
            val isReturn = argIdx == 4 || argIdx == 5 || argIdx == 6 || argIdx == 7
            val args = arrayOfNulls<Any>(if (isReturn) 2 else 3)
            when (argIdx) {
                1 -> args[0] = "valueParameters"
                2 -> args[0] = "typeParameters"
                3 -> args[0] = "signatureErrors"
                4, 5, 6, 7 -> args[0] = "kotlin/reflect/jvm/internal/impl/load/java/components/SignaturePropagator\$PropagatedSignature"
                else -> args[0] = "returnType"
            }
            when (argIdx) {
                4 -> args[1] = "getReturnType"
                5 -> args[1] = "getValueParameters"
                6 -> args[1] = "getTypeParameters"
                7 -> args[1] = "getErrors"
                else -> args[1] = "kotlin/reflect/jvm/internal/impl/load/java/components/SignaturePropagator\$PropagatedSignature"
            }
            if (!isReturn) {
                args[2] = "<init>"
            }
            val message = String.format(formats[if (isReturn) 1 else 0], *args)
            throw if (isReturn) {
                IllegalStateException(message)
            } else {
                IllegalArgumentException(message)
            }
        }
    }

    /**
     * Unlike the three-argument form, the second argument goes to state and the third to delegate;
     * isPublic is ignored.
     */
    constructor(
        argFlags: Int,
        `object`: Any?,
        classLoader: Any?,
        @Suppress("UNUSED_PARAMETER") isPublic: Boolean
    ) {
        this.kind = argFlags
        this.delegate = classLoader
        this.state = `object`
    }

    constructor(
        argFlags: Int,
        @Suppress("UNUSED_PARAMETER") isPublic: Boolean
    ) : this(argFlags, null, null)

    constructor(type: Int, obj: Any?, state: Any?) {
        this.kind = type
        this.delegate = obj
        this.state = state
    }

    /**
     * Kind 8 gets a fresh map and key list for putValue, and kind 17 gets a resting animation
     * state at 0 with delegate null. Any other kind gets live data plus a settable result, and
     * immediately posts stopEvent; the fields are set before the post because updateState reads
     * them.
     */
    constructor(type: Int) {
        this.kind = type
        when (type) {
            8 -> {
                this.delegate = HashMap<Any?, Any?>()
                this.state = ArrayList<Any?>()
            }
            17 -> {
                val f = 0.0f
                val e = FloatConverters.floatConverter
                state = ts(e, f, e.toVector.invoke(f) as AnimVector, Long.MIN_VALUE, Long.MIN_VALUE, false)
            }
            else -> {
                this.delegate = StateLiveData()
                this.state = SettableResult()
                updateState(stopEvent)
            }
        }
    }

    /**
     * Kind 24: the weak cache is the spill target and state is an access-ordered LinkedHashMap
     * cache, so reads move entries to the most recent end. A maxSize of 0 or less throws
     * IllegalArgumentException.
     */
    constructor(maxSize: Long, map: WeakBitmapCache) : this(24, map, null as Any?) {
        this.state = SizedLruCache().apply {
            owner = this@MultiDelegate
            this.maxSize = maxSize
            this.map = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            if (maxSize <= 0L) {
                throw IllegalArgumentException("maxSize <= 0")
            }
        }
    }

    /**
     * Kind 27: a null sz or e throws IllegalArgumentException through throwNullArgument(0) or (1).
     * state always becomes the shared empty list.
     */
    constructor(sz: TypeBase?, e: List<*>?, list: ArrayList<*>?) {
        this.kind = 27
        val list1: List<*>? = Collections.EMPTY_LIST
        if (sz == null) {
            throwNullArgument(0)
        }
        if (e == null) {
            throwNullArgument(1)
        }
        if (list1 == null) {
            throwNullArgument(3)
        }
        this.delegate = e
        this.state = list1
    }

    /**
     * Kind 28 records the constructing thread as state.
     */
    constructor(sz: Any?) : this(28, sz, Thread.currentThread())

    constructor(pa: pa1) : this(19, WrappedRequest(pa), WorkOwner(19))

    constructor(collection: m79<*>, collection2: IntArray) : this(
        20,
        f85.r(collection),
        collection2
    )

    /**
     * Kind 10: the flag starts false, meaning the extension class has not yet been found missing;
     * createExtractor reads and sets it.
     */
    constructor(sz2: ExtensionLoader) : this(10, sz2, AtomicBoolean(false))

    constructor(str: String) : this(12, str, null)

    /**
     * Kind 4 starts with no pending overrides; putAttribute and build work on it.
     */
    constructor(detector: AttributeBundle) : this(4, detector, null as Any?)

    constructor(sz: EntrySource) : this(23, sz, Collections.synchronizedMap(HashMap<Any?, Any?>()))

    constructor(sz: WorkDatabase_Impl) : this(0, sz, InsertionAdapter(sz, 6) as Any) {
        SharedStatement(sz, 19)
    }

    constructor(session: CameraCaptureSession, callbacks: SessionCallbacks) : this(6, session, callbacks)


    override fun onComplete() {
        (delegate as ResultObserver3).onComplete()
    }

    override fun setParams(value: ChannelParams) {
        (delegate as ControlChannel).setParams(value)
    }

    override fun applyOptions(value: ChannelOptions) {
        (delegate as ControlChannel).applyOptions(value)
    }

    /**
     * The stored state is passed as the first argument to the delegate function.
     */
    override fun evaluate(arg1: Any?): Any? = (delegate as BiApplier).apply(state, arg1)

    /**
     * Marks the tracker and reads the clock, then installs the caller's listener only inside a
     * kind-15 wrapper that refers back to this instance.
     */
    override fun setListener(callback: ChannelListener) {
        val b = (state as SessionHolder).pipeline
        (b.tracker as EventTracker).mark()
        (b.clock as ProcessingHelper).currentNanos()
        val wrapper = ListenerWrapper(15, this, callback, false)
        (delegate as ControlChannel).setListener(wrapper)
    }

    /**
     * An entry no larger than maxSize is stored, its size is added, and any replaced entry's size
     * is subtracted and reported before trimming. A larger entry evicts any old value under the
     * key and goes to the weak cache. With maxSize 100, reference 150 takes the spill path.
     */
    override fun put(type: CacheKey, asin: CachedImage, artistId: Map<*, *>, reference: Long) {
        val cache = state as SizedLruCache
        val maxSize = cache.maxSize
        val entries = cache.map as LinkedHashMap<Any?, Any?>
        if (reference <= maxSize) {
            val n = SizedEntry(asin, artistId, reference)
            val previous = entries.put(type, n)
            val h = cache.size()
            // size() here still reflects the total before this put.
            cache.currentSize = cache.sizeOf(type, n) + h
            if (previous != null) {
                cache.currentSize = cache.size() - cache.sizeOf(type, previous)
                cache.entryRemoved(type, previous, n)
            }
            cache.trimToSize(cache.maxSize)
            return
        }
        val removed = entries.remove(type)
        if (removed != null) {
            cache.currentSize = cache.size() - cache.sizeOf(type, removed)
            cache.entryRemoved(type, removed, null)
        }
        (delegate as WeakBitmapCache).putDrawable(type, asin, artistId, reference)
    }

    /**
     * The override map is created on first use; keys are matched by identity, not equals.
     */
    fun putAttribute(types: BundleKey, value: Any?) {
        if (state == null) {
            state = IdentityHashMap<BundleKey, Any?>(1)
        }
        (state as IdentityHashMap<BundleKey, Any?>)[types] = value
    }

    /**
     * Returns the same instance unless an enabled network policy meets a budget that denies it, in
     * which case a copy with CacheMode.DISABLED is built. The refresh and the read happen under
     * the budget's lock so they see one consistent state.
     */
    fun applyHardwarePolicy(h: RequestParams): RequestParams {
        val t = h.config
        var e = h.networkPolicy
        var changed = false
        if (e.enabled) {
            val budget = state as BitmapBudget
            val w = synchronized(budget) {
                budget.refresh()
                budget.allowed
            }
            if (!w) {
                e = CacheMode.DISABLED
                changed = true
            }
        }
        return if (!changed) h else RequestParams(
            h.context, t, h.colorSpace, h.size, h.scale, h.allowInexact, h.allowReducedConfig, h.premultiplied,
            h.cacheKey, h.headers, h.tags, h.parameters, h.memoryPolicy, h.diskPolicy, e
        )
    }

    /**
     * Deltas at or below the minimum, converted to pixels, are ignored. Otherwise the running job
     * is cancelled and a new animation state is built. When current.B is true it continues from
     * the current value minus f, otherwise it starts fresh at -f. The launched ZoomAnimation job
     * is kept in delegate. State reads run in an unobserved snapshot scope, which the finally
     * block always exits.
     */
    fun animateBy(f: Float, op: DensityConverter, y: y42) {
        if (f <= op.dpToPx(ScrollThresholds.minDelta)) return
        val snapshot = ThreadContextUtils.current()
        val function = snapshot?.readObserver()
        val unobserved = ThreadContextUtils.enterUnobserved(snapshot)
        try {
            val floatValue = ((state as ts).e.value as Number).toFloat()
            val job = delegate as JobHolder?
            job?.cancel(null)
            val current = state as ts
            state = if (current.B) {
                AnimationCopies.copyWith(current, floatValue - f, 0.0f, 30)
            } else {
                ts(FloatConverters.floatConverter, -f, null, 60)
            }
            delegate = CoroutineBuilders.launch(y, null, null, ZoomAnimation(this, null, 9), 3)
        } finally {
            ThreadContextUtils.exitUnobserved(snapshot, unobserved, function)
        }
    }

    /**
     * A negative index returns the base list unchanged. Otherwise the items loaded for that index
     * are appended after it.
     */
    override fun listFor(i: Int?): List<*> {
        val a = (delegate as ListSource).listFor(null)
        val paged = state as PagedState
        val attempt = paged.index
        if (attempt < 0) return a
        val resetZoomAnimation = PageLoader.load(paged, i, attempt, paged.itemsAt(paged.items, attempt)) as Collection<Any?>
        return (a as Iterable<Any?>) + resetZoomAnimation
    }

    /**
     * Kind 13 drops both references; other kinds trim the cache with a limit of -1, below any
     * size.
     */
    override fun clear() {
        if (kind != 13) {
            (state as SizedLruCache).trimToSize(-1L)
        } else {
            delegate = null
            state = null
        }
    }

    override fun remove(key: CacheKey): Boolean {
        val cache = state as SizedLruCache
        val bitmap = (cache.map as LinkedHashMap<Any?, Any?>).remove(key)
        if (bitmap != null) {
            cache.currentSize = cache.size() - cache.sizeOf(key, bitmap)
            cache.entryRemoved(key, bitmap, null)
        }
        return bitmap != null
    }

    override fun getSize(): Long = (state as SizedLruCache).size()

    /**
     * Kind 11 feeds the output to the processor and logs a ProcessingException instead of
     * propagating it; other kinds forward to the observer.
     */
    override fun onSuccess(e: Any?) {
        if (kind != 11) {
            (delegate as ResultObserver3).onSuccess(e)
            return
        }
        val output = e as ResultSubscriber
        try {
            ((state as CookieAction).processor as OutputConsumer).accept(output)
        } catch (ex: ProcessingException) {
            LogUtils.logErrorWithCause("DualSurfaceProcessorNode", "Failed to send SurfaceOutput to SurfaceProcessor.", ex)
        }
    }

    override fun preceding(offset: Int): Int {
        // Uses cursor option 2 (CURSOR_BEFORE) over the whole text, left-to-right, returning -1
        // when no position exists.
        return (state as TextPaint).getTextRunCursor(delegate as CharSequence, 0, (delegate as CharSequence).length, false, offset, 2)
    }

    override fun start() {
        (delegate as ControlChannel).start()
    }

    override fun setTarget(target: ChannelTarget) {
        (delegate as ControlChannel).setTarget(target)
    }

    override fun following(offset: Int): Int {
        val paintControlFlow = state as TextPaint
        // Same as preceding but with option 0 (CURSOR_AFTER).
        return paintControlFlow.getTextRunCursor(delegate as CharSequence, 0, (delegate as CharSequence).length, false, offset, 0)
    }

    override fun setLevel(value: Int) {
        (delegate as ControlChannel).setLevel(value)
    }

    override fun setMode(value: Int) {
        (delegate as ControlChannel).setMode(value)
    }

    override fun flush() {
        (delegate as ControlChannel).flush()
    }

    override fun trimMemory(size: Long) {
        (state as SizedLruCache).trimToSize(size)
    }

    override fun onError(e: Throwable) {
        (delegate as ResultObserver3).onError(e)
    }

    override fun onFailure(exception: Throwable) {
        // Cancellation is silent only when targets equals 2; every other failure is logged with
        // the target's name.
        if ((delegate as OutputSpec).targets == 2 && exception is CancellationException) {
            return
        }
        LogUtils.logWarningWithCause(
            "DualSurfaceProcessorNode",
            "Downstream node failed to provide Surface. Target: ${TargetNames.nameOf((delegate as OutputSpec).targets)}",
            exception
        )
    }

    override fun onSubscribe(d: nx2) {
        vx2.d(state as SubscriptionSlot, d)
    }

    override fun get(key: CacheKey): CacheValue? {
        // Lookup is a map get, which in the access-ordered map also marks the entry as most
        // recently used.
        val n = ((state as SizedLruCache).map as LinkedHashMap<*, *>)[key] as SizedEntry?
        if (n != null) {
            return CacheValue(n.image, n.extras)
        }
        return null
    }

    /**
     * Succeeds only if a boundary exists before the offset and another exists before that one;
     * otherwise -1.
     */
    override fun precedingChecked(offset: Int): Int {
        val paint = state as TextPaint
        val text = delegate as CharSequence
        val textRunCursor = paint.getTextRunCursor(text, 0, text.length, false, offset, 2)
        if (textRunCursor == -1 ||
            (state as TextPaint).getTextRunCursor(text, 0, text.length, false, textRunCursor, 2) == -1
        ) {
            return -1
        }
        return textRunCursor
    }

    override fun restore(value: Any?): Any? {
        return (state as Function1<Any?, Any?>).invoke(value)
    }

    override fun save(scope: SaveScope, value: Any?): Any? {
        return (delegate as Function2<SaveScope, Any?, Any?>).invoke(scope, value)
    }

    override fun isReady(): Boolean {
        return (delegate as ControlChannel).isReady()
    }

    override fun restoreSnapshot(snapshot: ChannelSnapshot?) {
        (delegate as ControlChannel).restoreSnapshot(snapshot)
    }

    override fun setAttributes(attributes: ChannelAttributes?) {
        (delegate as ControlChannel).setAttributes(attributes)
    }

    /**
     * Mirror of precedingChecked that looks after the offset twice.
     */
    override fun followingChecked(offset: Int): Int {
        val paintControlFlow = state as TextPaint
        val text = delegate as CharSequence
        val result = paintControlFlow.getTextRunCursor(text, 0, text.length, false, offset, 0)
        if (result == -1 ||
            (state as TextPaint).getTextRunCursor(text, 0, text.length, false, result, 0) == -1
        ) {
            return -1
        }
        return result
    }

    override fun stop() {
        (delegate as ControlChannel).stop()
    }

    override fun setEffect(effect: ChannelEffect?) {
        (delegate as ControlChannel).setEffect(effect)
    }

    override fun reset() {
        (delegate as ControlChannel).reset()
    }

    override fun toString(): String {
        // Only kind 15 prints its delegate; other kinds use the default identity string.
        if (kind != 15) {
            return super.toString()
        }
        val g = ObjectNames.toStringHelper(this)
        g.add("delegate", delegate as ControlChannel)
        return g.toString()
    }

    /**
     * Storing a key also removes it from the pending list, so the key is no longer listed there.
     */
    fun putValue(args1: Any, key: String) {
        (delegate as HashMap<String, Any>)[key] = args1
        (state as ArrayList<Any?>).remove(key)
    }

    /**
     * Fills the overrides with every original entry they lack, wraps them as a new bundle and
     * clears state. Later calls return that bundle unchanged, and with no overrides the original
     * is returned.
     */
    fun build(): AttributeBundle {
        val pending = state as IdentityHashMap<BundleKey, Any?>?
        if (pending != null) {
            for (entry in (delegate as AttributeBundle).data.entries) {
                if (!pending.containsKey(entry.key)) {
                    pending[entry.key as BundleKey] = entry.value
                }
            }
            delegate = AttributeBundle(pending)
            state = null
        }
        return delegate as AttributeBundle
    }

    /**
     * The lookup runs under the flag's lock. ClassNotFoundException sets the flag so this and all
     * later calls return null. Other lookup errors become RuntimeException, and construction
     * errors become IllegalStateException. While the flag is false, every call repeats the lookup.
     */
    fun createExtractor(vararg os: Any?): ContainerExtractor? {
        val flag = state as AtomicBoolean
        var constructor: Constructor<*>? = null
        synchronized(flag) {
            if (!(state as AtomicBoolean).get()) {
                try {
                    constructor = (delegate as ExtensionLoader).findConstructor()
                } catch (e: ClassNotFoundException) {
                    (state as AtomicBoolean).set(true)
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            }
        }
        val found = constructor ?: return null
        try {
            return found.newInstance(*os) as ContainerExtractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    fun tagsForWorkSpec(query: String?): ArrayList<String?> {
        val database = delegate as WorkDatabase_Impl
        val sptDesc = RoomQueryPool.queryPool
        // A null id is bound as SQL NULL. Each row's tag is copied, with a NULL tag kept as a null
        // element. The finally block closes the cursor and releases the statement even when
        // reading fails.
        val sptDesc2 = StatementCompiler.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (query == null) {
            sptDesc2.bindNull(1)
        } else {
            sptDesc2.bindString(1, query)
        }
        database.assertNotSuspendingTransaction()
        val sptDesc3 = poc.f(database, sptDesc2)
        return try {
            val array = sptDesc3
            val arrayList = ArrayList<String?>(array.count)
            while (array.moveToNext()) {
                arrayList.add(if (array.isNull(0)) null else array.getString(0))
            }
            arrayList
        } finally {
            sptDesc3.close()
            sptDesc2.release()
        }
    }

    /**
     * The parameter shadows the field. Every value is posted; DoneState also completes the result,
     * FailedState fails it with its error, and other states only post.
     */
    fun updateState(state: poc) {
        val record = this.state as SettableResult
        (delegate as StateLiveData).postValue(state)
        when (state) {
            is DoneState -> record.set(state)
            is FailedState -> record.setException(state.error)
            else -> {}
        }
    }

    /**
     * The config falls back to ARGB_8888 when s.f is non-empty and x20.t rejects it, or when
     * HARDWARE is not allowed. s.w is used only when both dimensions are bounded, otherwise FIT.
     * The seventh flag needs s.l, an empty s.f and a config other than ALPHA_8.
     */
    fun createOptions(s: s65, size: SizeSpec): RequestParams {
        val f = s.f
        var d = s.d
        if (!f.isEmpty() && !x20.t(d, BitmapConstants.safeConfigs) ||
            d == Bitmap.Config.HARDWARE && !isHardwareConfigAllowed(s, d)
        ) {
            d = Bitmap.Config.ARGB_8888
        }
        val a = size.width
        val b = SizeDimension.UNBOUNDED
        val bo = if (a != b && size.height != b) {
            s.w
        } else {
            SizeOptions.FIT
        }
        val z = s.l && s.f.isEmpty() && d != Bitmap.Config.ALPHA_8
        return RequestParams(
            s.a, d, null, size, bo, ScaleChecker.check(s),
            z, s.m, null, s.h, s.i, s.x, s.n, s.o, s.p
        )
    }

    /**
     * Reads the service's manifest metadata (flag 128, GET_META_DATA). A missing package manager,
     * service info or package logs a warning and yields an empty list. Each key that starts with
     * "com.google.firebase.components:" and has the value
     * "com.google.firebase.components.ComponentRegistrar" contributes its suffix. For example,
     * "com.google.firebase.components:a.b.FooRegistrar" gives "a.b.FooRegistrar", which is wrapped
     * with 0.
     */
    fun discoverRegistrars(): ArrayList<RegistrarEntry> {
        val richComponents = ArrayList<RegistrarEntry>()
        val config = state as RegistrarSource
        val context = delegate as Context
        val serviceClass = config.serviceClass as Class<*>
        var bundle: BaseBundle? = null
        try {
            val pm = context.packageManager
            if (pm == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.")
            } else {
                val info = pm.getServiceInfo(ComponentName(context, serviceClass), 128)
                if (info == null) {
                    Log.w("ComponentDiscovery", "$serviceClass has no service info.")
                } else {
                    bundle = info.metaData
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("ComponentDiscovery", "Application info not found.")
        }
        val registrars: List<String>
        if (bundle == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.")
            registrars = Collections.emptyList()
        } else {
            val found = ArrayList<String>()
            registrars = found
            for (key in bundle.keySet()) {
                if ("com.google.firebase.components.ComponentRegistrar" == bundle.get(key) &&
                    key.startsWith("com.google.firebase.components:")
                ) {
                    found.add(key.substring("com.google.firebase.components:".length))
                }
            }
        }
        for (registrar in registrars) {
            richComponents.add(
                RegistrarEntry(
                    registrar,
                    0
                )
            )
        }
        return richComponents
    }
}
