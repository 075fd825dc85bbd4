/*
 * Packs many unrelated behaviours into one class: the constructor chosen fixes an integer kind and
 * fills two untyped slots, payload and aux. Each method then casts those slots to the types it
 * expects, so a method only works on an instance built for it. For example, open reads a
 * DatabaseConfig from aux, releaseLock needs the map and LockPool set up by the default branch of
 * the single-Int constructor, and getStyle, getColor and getFloat need the Attributes constructor.
 * Some methods share state across calls: ensureCapacity, insertGap, removeGap and clearIndices all
 * maintain one IntArray in payload. getBackendFactory builds its backend map in aux on the first
 * call and reuses it afterwards.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.BaseBundle
import android.util.Log

import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.nio.channels.FileChannel
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import java.util.zip.ZipInputStream

import org.jsoup.SerializationException
import org.xml.sax.Attributes

// Multi-purpose holder: [kind] selects which behaviour the shared payload/aux fields back.
public class DataHolder : SqliteDriver, HtmlNodeVisitor, SlotHandle, SerializerCache, SnapLayoutProvider, ResultCallback, ResultObserver2 {
    /**
     * Fixed at construction; the single-Int constructor, the Context constructor, onSuccess and
     * toString branch on it.
     */
    val kind: Int
    /**
     * Primary slot; its runtime type depends on the constructor used and the kind, and every
     * method casts it without checking.
     */
    var payload: Any? = null
    /**
     * Secondary slot paired with payload; as with payload, each method assumes the type its
     * constructor stored.
     */
    var aux: Any? = null


    /**
     * Both values are stored as given without checks; the companion builds DEFAULT through this
     * constructor with kind 1.
     */
    constructor(kind: Int, v1: Any?, v2: Any?) {
        this.kind = kind

        this.payload = v1
        this.aux = v2
    }

    /**
     * The Boolean is not stored, so payload and aux stay null.
     */
    constructor(kind: Int, v: Boolean) {
        this.kind = kind
    }

    /**
     * Only the first two values are kept; v3 is not stored anywhere.
     */
    constructor(v1: Any?, v2: Any?, v3: Any?, kind: Int) {
        this.kind = kind
        this.payload = v1
        this.aux = v2
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> {
                // Kind 12: aux writes into the buffer held in payload, which starts with 512 bytes
                // of capacity, so payload's contents are whatever has been written through aux.
                val stream = ByteArrayOutputStream(512)
                this.payload = stream
                this.aux = DataOutputStream(stream)
            }
            22 -> {
                // Kind 22: two independent counters, both starting at zero.
                this.payload = AtomicInteger()
                this.aux = AtomicInteger()
            }
            26 -> {
                // Kind 26: two maps that keep insertion order.
                this.payload = LinkedHashMap<Any?, Any?>()
                this.aux = LinkedHashMap<Any?, Any?>()
            }
            else -> {
                // Any other kind sets up the state releaseLock relies on: a map from key to held
                // lock in payload and a pool of reusable locks in aux.
                this.payload = HashMap<Any?, Any?>()
                this.aux = LockPool(20)
            }
        }
    }

    constructor(app: AppInstance, installations: InstallationsApi, fetchHandler: FetchHandler, cacheClient: CacheClient, appContext: Context, namespace: String, tracker: MetadataClient, apiService: ScheduledExecutorService) {
        this.kind = 8
        // The same set instance goes into payload and into the client, so listeners added through
        // payload are visible to the client.
        val listeners = LinkedHashSet<Any?>()
        this.payload = listeners
        this.aux = RealtimeHttpClient(app, installations, fetchHandler, cacheClient, appContext, namespace, listeners, tracker, apiService)
    }

    constructor(wrapper: DatabaseConfig, actual: SqliteDriver) {
        // open takes its configuration from aux; payload keeps the driver passed in.
        this.kind = 5
        this.aux = wrapper
        this.payload = actual
    }

    constructor(observer: CallStatus, data: Any?) {
        this.kind = 15
        // A null status is rejected before anything is stored.
        NullChecks.checkNotNull(observer, "status")
        this.payload = observer
        this.aux = data
    }


    constructor(context: Context?, kind: Int) {
        this.kind = kind

        when (kind) {
            // Kind 19 keeps the context exactly as passed; every other kind stores its application
            // context, or null when context is null. getBackendFactory reads payload as a Context
            // and fills aux lazily, which is why aux starts out null.
            19 -> {
                this.aux = null
                this.payload = context
            }
            else ->
                this.payload = context?.getApplicationContext()
        }
    }

    constructor(userId: String, id: String?) {
        this.kind = 9
        this.payload = userId

        this.aux = id
        // The fields are assigned before the check, but an empty userId still aborts construction
        // with an exception.
        if (userId.length <= 0) {
            throw IllegalArgumentException("userId should not be empty")
        }

    }

    constructor(skeleton: Skeleton) {
        this.kind = 24
        // payload stays null here.
        this.aux = skeleton
    }

    constructor(compute: Function1<*, *>) {
        this.kind = 7

        // The function goes into payload and an empty class-keyed cache into aux; lookup reads
        // that cache.
        this.payload = compute
        this.aux = ClassValueCache()
    }


    constructor(call: CameraImpl, objectIndexTracker: CaptureSession) {
        this.kind = 6
        // onSuccess for kind 6 reads the camera from aux and the session from payload.
        this.aux = call
        this.payload = objectIndexTracker
    }

    constructor(source: LifecycleSource, task: TaskRunner) {
        this.kind = 4

        // The source is wrapped in a Holder, and the listener is registered before the fields are
        // set; the callback receives the holder rather than the source.
        val holder = Holder()
        holder.value = source
        source.addListener(HolderCallback(holder, 20))
        this.payload = holder
        this.aux = task
    }

    constructor(attrs: Attributes) {
        this.kind = 27
        this.payload = null
        this.aux = attrs

        // Inline "style" attribute, parsed into name/value pairs
        val attrValue = SvgAttributes.value("style", attrs)
        // Example: "fill:red;stroke:blue" gives fill→red and stroke→blue. Pieces are not trimmed,
        // so "fill: red" stores " red". A piece with no colon, with several colons such as
        // "a:b:c", or with an empty value such as "a:" is skipped. Without a style attribute,
        // payload stays null and getStyle falls back to the plain attributes.
        if (attrValue != null) {
            val styles = StyleMap()
            styles.properties = HashMap<String, String>()
            val strs = attrValue.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (s3 in strs) {
                val vals = s3.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (vals.size == 2) {
                    styles.properties[vals[0]] = vals[1]
                }
            }
            this.payload = styles
        }



    }


    companion object {
        @JvmField
        val DEFAULT: DataHolder

        init {
            val one: Float = 1.0f
            val zero: Float = 0.0f
            // Built once when the class initialises, as kind 1 with the pair (0, 0) in payload and
            // (1, 1) in aux.
            DEFAULT = DataHolder(1, ValuePair(zero, zero), ValuePair(one, one))
        }

        @JvmStatic
        @Throws(IOException::class)
        public fun decodeAnimatedDrawable(source: ImageDecoder.Source, width: Int, height: Int, options: DecodeOptions): AnimatedDrawableResource {
            // Width, height and options are handed to the decoder listener. Any drawable that is
            // not an AnimatedImageDrawable becomes an IOException, so callers get either an
            // animated resource or an exception.
            val drawable: Drawable =
                ImageDecoder.decodeDrawable(source, ImageDecoderListener(width, height, options))
            if (drawable is AnimatedImageDrawable) {
                return AnimatedDrawableResource(drawable, 0)
            } else {
                throw IOException("Received unexpected drawable type for animated image, failing: $drawable")
            }
        }

        // Accepts either a plain integer or a percentage of 255
        @JvmStatic
        public fun parseColorComponent(value: String): Int {
            // "50%" gives 50 / 100 * 255 = 127.5, which rounds to 128; "200" gives 200. No range
            // check is made, so "300" or "-5" pass through, and non-numeric text throws
            // NumberFormatException, which getColor catches.
            if (value.endsWith("%")) {
                return Math.round(value.substring(0, value.length - 1).toFloat() / 100.0f * 255.0f)
            }
            return value.toInt()
        }
    }

    override fun writeHtml(serializer: HtmlNode, depth: Int) {
        try {
            // payload is the output target and aux the output settings, which may be null.
            // IOException is rethrown as the unchecked SerializationException, so this override
            // does not have to declare it.
            serializer.writeHead(this.payload as Appendable, depth, this.aux as HtmlOutputSettings?)
        } catch (e: IOException) {
            throw SerializationException(e)
        }
    }

    override fun apply(): ApplyResult {
        val state: SubcompositionState = this.payload as SubcompositionState
        // payload holds the subcomposition state and aux the slot id. The precomposition is
        // applied only when that slot already has a node state, and the result is built from aux
        // in every case.
        val d: SlotNodeState? = findLayer2()

        if (d != null) {
            state.applyPrecomposition(d, false)
        }

        return state.buildResult(this.aux)
    }

    override fun lookup(key: ClassKey): CachedSerializer {
        val cache = this.aux as ClassValueCache
        // The cache yields one holder per Java class of the key. The holder's soft reference may
        // be empty because it was never set or was cleared by the garbage collector; in that case
        // getOrCompute builds the entry through a LazyComputation bound to this holder and the
        // key. The entry's value is returned either way.
        val holder = cache.get(ClassKeys.javaClassOf(key)) as SoftReferenceHolder
        val cached = holder.reference.get()
        return ((cached ?: holder.getOrCompute(LazyComputation(2, this, key))) as CacheEntry).value
    }

    override fun computeSnapOffset(dragAmount: Float): Float {
        val state = this.payload as PagerScrollState
        val pages = state.layoutInfo().visiblePages
        val size = pages.size
        // After the loop, lowerBound is the largest page offset at or below zero and upperBound
        // the smallest at or above zero. Example: offsets -300, -20 and 280 give -20 and 280, and
        // a page at offset 0 sets both bounds to 0.
        var lowerBound = Float.NEGATIVE_INFINITY
        var upperBound = Float.POSITIVE_INFINITY
        for (i in 0 until size) {
            val page = pages[i] as PageItem
            PagerLayoutUtils.mainAxisViewportSize(state.layoutInfo())
            state.pageCount()
            val mainAxisOffset = page.offset.toFloat()
            if (mainAxisOffset <= 0.0f && mainAxisOffset > lowerBound) {
                lowerBound = mainAxisOffset
            }
            if (mainAxisOffset >= 0.0f && mainAxisOffset < upperBound) {
                upperBound = mainAxisOffset
            }
        }

        // When every page lies on one side, the missing bound copies the other, so offsets of only
        // -20 give both bounds -20. With no visible pages, both bounds end up positive infinity.
        if (lowerBound == Float.NEGATIVE_INFINITY) {
            lowerBound = upperBound
        }
        if (upperBound == Float.POSITIVE_INFINITY) {
            upperBound = lowerBound
        }

        // At the end of the content, a forward drag pins both bounds to 0; any other drag pins
        // only the upper bound, so snapping cannot move past the last page.
        if (!state.canScrollForward()) {
            if (PagerSnapUtils.isScrollingForward(state, dragAmount)) {
                lowerBound = 0.0f
                upperBound = 0.0f
            } else {
                upperBound = 0.0f
            }
        }

        // At the start of the content, the lower bound is always pinned to 0, and the upper bound
        // is pinned too unless the drag is forward.
        if (!state.canScrollBackward()) {
            val forward = PagerSnapUtils.isScrollingForward(state, dragAmount)
            lowerBound = 0.0f
            if (!forward) {
                upperBound = 0.0f
            }
        }

        val finalOffset = ((this.aux as SnapOffsetSelector).invoke(dragAmount, lowerBound, upperBound) as Number).toFloat()
        // The selector is expected to return one of the three candidates; any other value is only
        // reported and is still returned.
        if (finalOffset != lowerBound && finalOffset != upperBound && finalOffset != 0.0f) {
            DebugChecks.reportError("Final Snapping Offset Should Be one of $lowerBound, $upperBound or 0.0")
        }

        // An infinite result, as when no page is visible, is turned into 0.
        if (finalOffset == Float.POSITIVE_INFINITY || finalOffset == Float.NEGATIVE_INFINITY) {
            return 0.0f
        }
        return finalOffset
    }

    override fun runFilter(event: PauseCallback): Boolean {
        val d: SlotNodeState? = findLayer2()
        val composition = d?.pausedComposition
        // Resumes only while a paused composition exists and is unfinished; otherwise it reports
        // true at once.
        if (composition != null && !composition.isComplete()) {
            val layer: SubcompositionState = this.payload as SubcompositionState

            // The current snapshot and its read observer are captured so that the finally block
            // can restore the previous thread context after the resume.
            val snapshot = ThreadContextUtils.current()
            val observer = snapshot?.readObserver()

            val previous = ThreadContextUtils.makeCurrent(snapshot)
            try {
                val root = layer.root
                // The root ignores remeasure requests only while resume runs.
                root.ignoreRemeasureRequests = true
                val resumed = composition.resume(event)
                root.ignoreRemeasureRequests = false
                return resumed
            } finally {
                ThreadContextUtils.restore(snapshot, previous, observer)
            }
        }
        else {
            return true
        }
    }

    override fun isComplete(): Boolean {
        // Counts as complete when the slot has no node state, has no paused composition, or that
        // composition has finished.
        return findLayer2()?.pausedComposition?.isComplete() ?: true
    }

    override fun cancel() {
        val d: SlotNodeState? = findLayer2()

        // Cancelling does nothing unless the slot has a paused composition.
        if (d?.pausedComposition != null)
            SubcompositionState.cancelSlot(this.payload as SubcompositionState, this.aux)
    }

    override fun scrollBy(delta: Float, cumulative: Float): Float {
        val state = this.payload as PagerScrollState
        val pageSize = state.pageSize()
        val measureResultState = state.measureResultState
        // One page stride is page size plus spacing; a zero stride returns early so that
        // cumulative is never divided by zero below.
        val pageStride = (measureResultState.value as PagerMeasureResult).pageSpacing + pageSize
        if (pageStride == 0) {
            return 0.0f
        }
        val startPage: Int
        // A negative delta counts from the page after the current one.
        if (delta < 0.0f) {
            startPage = state.currentPage + 1
        } else {
            startPage = state.currentPage
        }
        // toInt truncates toward zero. Example: cumulative -250, stride 100 and start page 4 give
        // -2 + 4 = 2, which is then clamped to 0..pageCount.
        val targetPage = (cumulative / pageStride).toInt() + startPage
        val clampedPage = MathUtils.clamp(targetPage, 0, state.pageCount())
        var distance = 0
        state.pageSize()
        (measureResultState.value as PagerMeasureResult).pageSpacing
        val start = startPage.toLong()
        val step = 1L
        val lower = start - step
        val upper = start + step
        // Keep the target within one page of the start page
        val approach = Math.abs(
            (MathUtils.clamp(
                MathUtils.clamp(
                    clampedPage,
                    (if (lower < 0L) 0L else lower).toInt(),
                    (if (upper > 2147483647L) 2147483647L else upper).toInt()
                ),
                0,
                state.pageCount()
            ) - startPage) * pageStride
        ) - pageStride
        if (approach >= 0) {
            distance = approach
        }
        // Returning the unsigned zero avoids the negative zero that signum of a negative delta
        // times 0 would produce.
        if (distance == 0) {
            return distance.toFloat()
        }
        // A non-zero distance takes the sign of delta.
        return Math.signum(delta) * distance
    }

    override fun writeInner(serializer: HtmlNode, depth: Int) {
        // Text nodes have no tail, so they are skipped here.
        if (serializer.nodeName() != "#text") {
            try {
                // The tail is written to the same target with the same settings as writeHtml, and
                // IOException is wrapped the same way.
                serializer.writeTail(this.payload as Appendable, depth, this.aux as HtmlOutputSettings?)
            } catch (e: IOException) {
                throw SerializationException(e)
            }
        }
    }

    public fun clearIndices() {
        // Every slot is reset to -1 while the array keeps its size, and the span item list in aux
        // is dropped.
        if (this.payload as IntArray? != null) {
            Arrays.fill(this.payload as IntArray?, -1)
        }

        this.aux = null
    }

    public fun ensureCapacity(length: Int) {
        if (this.payload as IntArray? == null) {
            // First use allocates max(length, 10) + 1 slots, all -1; for example, length 4 gives
            // 11 slots.
            this.payload = IntArray((length.coerceAtLeast(10)) + 1)
            Arrays.fill(this.payload as IntArray?, -1)
        } else if (length >= (this.payload as IntArray).size) {
            val old = this.payload as IntArray
            var cap = old.size
            // The size doubles until it exceeds length. Example: size 11 with length 25 grows to
            // 22, then 44.
            while (cap <= length) {
                cap *= 2
            }

            this.payload = IntArray(cap)
            System.arraycopy(old, 0, this.payload as IntArray, 0, old.size)
            val grown = this.payload as IntArray
            // Only the newly added tail is filled with -1; the old entries are copied unchanged.
            Arrays.fill(grown, old.size, grown.size, -1)
        }

    }

    override fun open(databaseFileName: String): DatabaseConnection {
        var fileName = databaseFileName
        val config = this.aux as DatabaseConfig
        // The name ":memory:" is passed through unchanged and never gets a file lock; any other
        // name is resolved to the app's database path.
        if (fileName != ":memory:") {
            fileName = config.configuration.context.getDatabasePath(fileName).absolutePath
        }
        // A file lock exists only when locking is not skipped, the database is not read-only and
        // it is not in memory.
        val exclusiveLock = ExclusiveLock(fileName, !config.skipLocking && !config.readOnlyMode && fileName != ":memory:")
        val onLocked = LockedAction(config, this, fileName, 2)
        val onLockError = LockErrorHandler(fileName, 0)
        val threadLock: ReentrantLock = exclusiveLock.threadLock
        // The in-process thread lock is taken before the inter-process file lock, and they are
        // released in the reverse order.
        threadLock.lock()
        try {
            val fileLock = exclusiveLock.fileLock
            if (fileLock != null) {
                try {
                    fileLock.lock()
                } catch (e: Throwable) {
                    // After onLockError has handled the failure, the method throws, so no
                    // connection is opened.
                    onLockError.invoke(e)
                    throw NullPointerException()
                }
            }
            try {
                // The connection is opened by LockedAction while both locks are held.
                return onLocked.invoke() as DatabaseConnection
            } finally {
                // Release the inter-process file lock
                if (fileLock != null) {
                    val channel = fileLock.channel as FileChannel?
                    if (channel != null) {
                        try {
                            channel.close()
                        } finally {
                            // The channel field is cleared even if close throws, so the lock is
                            // marked released either way.
                            fileLock.channel = null
                        }
                    }
                }
            }
        } finally {
            // The thread lock is released last, on every path out of the method, including
            // exceptions.
            threadLock.unlock()
        }
    }

    /**
     * Forwards the error to the downstream observer kept in payload.
     */
    override fun onError(e: Throwable)
    {
        (this.payload as ResultObserver2).onError(e)
    }

    /**
     * Failures reported here are dropped; nothing is forwarded.
     */
    override fun onFailure(throwable: Throwable) {
    }

    /**
     * Forwards the subscription handle to the downstream observer kept in payload.
     */
    override fun onSubscribe(handle: SubscriptionHandle) {
        (this.payload as ResultObserver2).onSubscribe(handle)
    }

    @Throws(IOException::class)
    public fun fetchComposition(url: String, body: InputStream?, contentType: String?, cachedFilename: String?): CompositionResult {
        val result: CompositionResult
        val cache: NetworkCache = this.payload as NetworkCache
        // A missing content type is treated as JSON.
        val type: String = if (contentType != null) contentType else "application/json"
        val extension: FileExtension
        // The stream is read as ZIP when the content type names any zip type or the URL path
        // before the first "?" ends in ".lottie"; for example, "a/b.lottie?x=1" is read as ZIP.
        if (!type.contains("application/zip") && !type.contains("application/x-zip") && !type.contains("application/x-zip-compressed") && !url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].endsWith(".lottie")) {
            Logger.trace()
            extension = FileExtension.JSON
            // Without a cache filename, the body is parsed directly with a null cache key and
            // nothing is written to disk.
            if (cachedFilename == null) {
                result = CompositionFactory.fromJsonStream(body, null)
            } else {
                // With a cache filename, the body is first written to a temporary cache file and
                // then parsed from that file, using the URL as the cache key.
                val file = cache.writeTempCacheFile(url, body, extension)
                result = CompositionFactory.fromJsonStream(FileInputStream(file.absolutePath), url)
            }
        } else {
            Logger.trace()
            extension = FileExtension.ZIP
            if (cachedFilename == null) {
                result = CompositionFactory.fromZipStream(ZipInputStream(body), null)
            } else {
                val file = cache.writeTempCacheFile(url, body, extension)
                result = CompositionFactory.fromZipStream(ZipInputStream(FileInputStream(file)), url)
            }
        }

        // Promote the temporary cache file to its final name
        if (cachedFilename != null && result.value != null) {
            // The rename happens only after a successful parse with caching; a failed rename is
            // only logged, and the result is still returned.
            val filename = NetworkCache.filenameForUrl(url, extension, true)
            val tempFile = File(cache.cacheDir(), filename)
            val finalFile = File(tempFile.absolutePath.replace(".temp", ""))
            val renamed = tempFile.renameTo(finalFile)
            finalFile.toString()
            Logger.trace()
            if (!renamed) {
                Logger.warning("Unable to rename cache file " + tempFile.absolutePath + " to " + finalFile.absolutePath + ".")
            }
        }

        return result
    }

    public fun getBackendFactory(requestedName: String): CctBackendFactory? {
       // The map is built once and kept in aux. A failure to read the metadata stores an empty
       // map, so later calls do not retry the lookup.
       if (aux as Map<*, *>? == null) {
            val context = payload as Context
            var bundle: BaseBundle?
            try {
                val packageManager: PackageManager? = context.getPackageManager()
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    bundle = null
                } else {
                    // Flag 128 is PackageManager.GET_META_DATA, which makes the service info carry
                    // its metaData bundle.
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(ComponentName(context, TransportBackendDiscovery::class.java), 128)
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        bundle = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                bundle = null
            }

            val map: Map<String, String>
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                map = Collections.emptyMap()
            } else {
                val backends = HashMap<String, String>()
                // Example: key "backend:a.B" with value "x, y" maps both x and y to class a.B.
                // Keys without the prefix and values that are not strings are ignored.
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    if (value is String && key.startsWith("backend:")) {
                        val names = value.split(",")
                        for (name in names) {
                            val trimmed = name.trim { it <= ' ' }
                            if (trimmed.isNotEmpty()) {
                                // If one name appears under two keys, whichever key is iterated
                                // last wins; the bundle does not define that order.
                                backends[trimmed] = key.substring("backend:".length)
                            }
                        }
                    }
                }
                map = backends
            }

            aux = map
        }

        // An unknown name returns null without trying to load any class.
        val className = (aux as Map<*, *>)[requestedName] as String? ?: return null
        try {
            // The class is created through its no-argument constructor. If the class is not a
            // CctBackendFactory, asSubclass throws ClassCastException, which is not among the
            // exceptions caught below.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java).getDeclaredConstructor().newInstance()

        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    // Inline style value first, then the plain attribute
    public fun getStyle(name: String): String? {
        // payload is null when the element had no style attribute.
        val styles = this.payload as StyleMap?
        val value: String?
        if (styles != null) {
            value = styles.properties.get(name) as String?
        } else {
            value = null
        }
        if (value == null) {
            return SvgAttributes.value(name, this.aux as Attributes?)
        }
        return value
    }

    public fun getColor(name: String): Int? {
        // Accepts "#hex", "rgb(r,g,b)" or a colour keyword, and returns null when the value is
        // missing or cannot be parsed.
        val value = getStyle(name)
        if (value != null) {
            if (!value.startsWith("#")) {
                if (!value.startsWith("rgb(") || !value.endsWith(")")) {
                    // Keywords are matched in lower case; an unknown keyword gives null.
                    return ColorNames.keywords.get(value.lowercase(Locale.US)) as Int?
                }
                // Example: "rgb(255,0,10)" gives 0xff000a. Components are not trimmed, so a space
                // makes parsing fail and null is returned. Fewer than three parts also gives null,
                // and only the low 8 bits of each component are kept, with no alpha bits set.
                val parts = value.substring(4, value.length - 1).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                try {
                    val red = parseColorComponent(parts[0])
                    val green = parseColorComponent(parts[1])
                    return (parseColorComponent(parts[2]) and 0xff) or (((red and 0xff) shl 16) or ((green and 0xff) shl 8))
                } catch (e: NumberFormatException) {
                } catch (e: ArrayIndexOutOfBoundsException) {
                }
            } else {
                try {
                    // Example: "#ff8800" gives 0xff8800 with no alpha bits. Eight hex digits such
                    // as "#ffffffff" overflow Int, and the caught exception leads to null.
                    var parsed = value.substring(1).toInt(16)
                    // Expand the short #rgb form to #rrggbb
                    if (value.length == 4) {
                        // Example: "#abc" parses to 0xabc; red 0xa00, green 0xb0 and blue 0xc
                        // combine into 0xaabbcc.
                        val red = parsed and 0xf00
                        val green = parsed and 0xf0
                        val blue = parsed and 0xf
                        parsed = blue or ((red shl 12) or (red shl 8) or (green shl 4) or (green shl 8) or (blue shl 4))
                    }
                    return parsed
                } catch (e: NumberFormatException) {
                }
            }
        }
        return null
    }

    public fun getFloat(name: String): Float? {
        val value = getStyle(name)
        if (value != null) {
            try {
                // Unparseable text gives null rather than an exception.
                return value.toFloat()
            } catch (e: NumberFormatException) {
                return null
            }
        }
        return null
    }

    override fun onSuccess(result: Any?) {
        when (this.kind) {
            6 -> {
                val call = this.aux as CameraImpl
                // The session is removed from the released set before the state check, whatever
                // the camera's state.
                call.releasedSessions.remove(this.payload as CaptureSession)
                val state = CommonUtils.ordinal(call.state)
                // Processing continues only for state ordinals 1, 5 or 6, or 7 when deviceError is
                // non-zero; every other state returns and leaves the device open.
                if (state != 1 && state != 5) {
                    if (state != 6 && (state != 7 || call.deviceError == 0)) {
                        return
                    }
                    call.toString()
                }
                // The device is closed and cleared only when the last released session has
                // reported success.
                if (call.releasedSessions.isEmpty()) {
                    if (call.device != null) {
                        call.toString()
                        call.device!!.close()
                        call.device = null
                    }
                }
                return
            }

            else -> {
                val mapped: Any?
                try {
                    // A mapper that throws or returns null goes to onError. throwIfFatal rethrows
                    // fatal errors first, so they never reach the observer.
                    mapped = (this.aux as Mapper).map(result)
                    ObjectHelper.requireNonNull(mapped, "The mapper function returned a null value.")
                } catch (e: Throwable) {
                    ErrorLogger2.throwIfFatal(e)
                    onError(e)
                    return
                }
                (this.payload as ResultObserver2).onSuccess(mapped)
                return
            }
        }
    }

    public fun findLayer2(): SlotNodeState? {
        val state: SubcompositionState = this.payload as SubcompositionState
        // aux is the slot id; it leads to the node in precomposeMap, and the node leads to its
        // state. The result is null when the slot has not been precomposed.
        val node: UiNode? = state.precomposeMap.get(this.aux) as UiNode?
        return if (node != null) state.nodeStates.get(node) as SlotNodeState? else null
    }

    public fun insertGap(index: Int, count: Int) {
        if (this.payload as IntArray? != null) {
            if (index < (this.payload as IntArray).size) {
                val newEnd = index + count
                // Example: size 11, insertGap(2, 3). ensureCapacity(5) does not grow the array, so
                // 6 entries move from indices 2..7 to 5..10, the old entries 8..10 are lost, and
                // 2..4 become -1.
                this.ensureCapacity(newEnd)
                val spans = this.payload as IntArray
                System.arraycopy(spans, index, spans, newEnd, spans.size - index - count)
                Arrays.fill(this.payload as IntArray, index, newEnd, -1)
                @Suppress("UNCHECKED_CAST")
                if (this.aux as ArrayList<SpanItem>? != null) {
                    // Span items at or after index move up by count; the list is walked from the
                    // end.
                    for (i in (this.aux as ArrayList<SpanItem>).size - 1 downTo 0) {
                        val item: SpanItem = (this.aux as ArrayList<SpanItem>)[i]
                        val position = item.position
                        if (position >= index) {
                            item.position = position + count
                        }
                    }
                }

            }
        }
    }

    public fun removeGap(index: Int, count: Int) {
        if (this.payload as IntArray? != null) {
            if (index < (this.payload as IntArray).size) {
                val removeEnd = index + count
                // Example: size 11, removeGap(2, 3). Entries 5..10 move to 2..7, and the last
                // three slots 8..10 become -1.
                this.ensureCapacity(removeEnd)
                val spans = this.payload as IntArray
                System.arraycopy(spans, removeEnd, spans, index, spans.size - index - count)
                val resized = this.payload as IntArray
                Arrays.fill(resized, resized.size - count, resized.size, -1)
                @Suppress("UNCHECKED_CAST")
                if (this.aux as ArrayList<SpanItem>? != null) {
                    // Items inside the removed range are deleted and later ones move down by
                    // count. Walking backwards keeps the remaining indices valid after each
                    // removeAt.
                    for (i in (this.aux as ArrayList<SpanItem>).size - 1 downTo 0) {
                        val item: SpanItem = (this.aux as ArrayList<SpanItem>)[i]
                        val position = item.position
                        if (position >= index) {
                            if (position < removeEnd) {
                                (this.aux as ArrayList<SpanItem>).removeAt(i)
                            } else {
                                item.position = position - count
                            }
                        }
                    }
                }
            }
        }
    }

    override fun toString(): String {
        when (kind) {
            24 -> {
                // Kind 24 renders as "[ v0 v1 … v8 ] " followed by the matrix's own string; a null
                // payload gives "[ ] null".
                val propertiesString = (payload as TransformMatrix?)
                var s = "[ "
                if (propertiesString != null) {
                    for (i in 0 until 9) {
                        s = StringBuilders.of(s).append((payload as TransformMatrix).values[i]).append(" ").toString()
                    }
                }
                return StringConcat.builder(s, "] ").append(payload as TransformMatrix?).toString()
            }
            else -> return super.toString()
        }
    }

    public fun visitMethod(name: SimpleName, desc: String): MemberVisitor {
        val nameString = name.asString()
        // The method name and descriptor are combined into one signature, and the returned visitor
        // is bound to this holder.
        val signature = CommonUtils.signature(nameString, desc)
        val memberSignature = MemberSignature(signature)
        return MemberVisitor(this, memberSignature)
    }

    public fun addHeader(name: String, value: String?) {
        // namesAndValues stores names and values alternately, so each header takes two consecutive
        // entries.
        val nameValueBlock = (this.aux as ArrayHolder).namesAndValues
        if (name.isEmpty()) {
            throw IllegalArgumentException("name is empty")
        }
        var index = 0
        var ch: Char
        while (index < name.length) {
            ch = name[index]
            // Only characters from 0x20 to 0x7e are allowed; tabs and non-ASCII characters are
            // rejected in both name and value.
            if (ch <= '\u001f' || ch >= '\u007f') {
                throw IllegalArgumentException(String.format(Locale.US, "Unexpected char %#04x at %d in header name: %s", ch.code, index, name))
            }
            index++
        }
        // A null value is rejected only after the name has passed its checks.
        if (value == null) {
            throw IllegalArgumentException("value == null")
        }

        index = 0
        while (index < value.length) {
            ch = value[index]
            if (ch <= '\u001f' || ch >= '\u007f')
                throw IllegalArgumentException(String.format(Locale.US, "Unexpected char %#04x at %d in header value: %s", ch.code, index, value))

            index++
        }

        // Drop every existing name/value pair with the same name
        var i = 0
        while (i < nameValueBlock.size) {
            if (name.equals(nameValueBlock[i] as String?, ignoreCase = true)) {
                nameValueBlock.removeAt(i)
                nameValueBlock.removeAt(i)
                // Stepping back two before the +2 rechecks the same index, which now holds the
                // next pair. Example: [A, 1, b, 2] with addHeader("a", "3") becomes [b, 2, a, 3].
                i -= 2
            }

            i += 2
        }

        nameValueBlock.add(name)
        // The value is trimmed of leading and trailing characters at or below space; the name is
        // stored exactly as given.
        nameValueBlock.add(value.trim { it <= ' ' })
    }

    public fun releaseLock(rawSafeKey: String) {
        // The caller must currently hold the lock for this key; the count is changed under this
        // object's monitor.
        val writeLock: DefaultPlacementStrategy2 = synchronized(this) {
            @Suppress("UNCHECKED_CAST")
            val locks = this.payload as HashMap<String, DefaultPlacementStrategy2>
            val held = locks[rawSafeKey]
            Preconditions.checkNotNull(held, "Argument must not be null")
            val current = held!!
            val interestedThreads = current.interestedThreads
            if (interestedThreads < 1) {
                throw IllegalStateException("Cannot release a lock that is not held, safeKey: $rawSafeKey, interestedThreads: ${current.interestedThreads}")
            }
            current.interestedThreads = interestedThreads - 1
            // When the count reaches zero, the entry is removed, and the removed lock must be the
            // same instance that was looked up.
            if (interestedThreads - 1 == 0) {
                val removed = locks.remove(rawSafeKey)
                if (removed!! != current) {
                    throw IllegalStateException("Removed the wrong lock, expected to remove: " + current + ", but actually removed: " + removed + ", safeKey: " + rawSafeKey)
                }

                // Return the lock to the pool for reuse
                val lockPool = this.aux as LockPool
                @Suppress("UNCHECKED_CAST")
                val pool = lockPool.pool as ArrayDeque<DefaultPlacementStrategy2>
                synchronized(pool) {
                    // The pool keeps at most 10 locks; any extra lock is left for the garbage
                    // collector.
                    if (pool.size < 10) {
                        pool.offer(removed)
                    }
                }
            }
            current
        }

        // The lock itself is unlocked after leaving the synchronized block, so this object's
        // monitor is not held while unlocking.
        writeLock.lock.unlock()
    }
}
