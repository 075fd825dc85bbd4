/*
 * Multiplexes one class over many unrelated roles: each constructor fixes an integer kind and a
 * single untyped target, and every method casts target to the type its role expects, so calling a
 * method that does not match the instance's target fails with a ClassCastException. The
 * image-cache methods work as a pair: createCacheKey builds a key whose extras record
 * transformations and the requested size, and findCachedValue later reads that key back from a
 * strong-then-weak memory cache and checks whether the stored bitmap still fits the request.
 * Camera, preview, package-manager, Rx-style observer and sorting methods each simply forward to
 * their own target.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Binder
import android.util.Rational
import android.util.Size
import android.view.GestureDetector
import android.view.Surface
import androidx.camera.view.PreviewView
import androidx.work.impl.WorkDatabase
import java.io.File
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.functions.Function1
import kotlin.math.abs

/**
 * kind is read only by onError (15 forwards errors) and toString (7 formats name/value pairs);
 * target is fixed at construction except through the public setter.
 */
class WorkOwner private constructor(
    val kind: Int,
    var target: Any?,
) : CopyBuilder, Mapper, Transformer, CameraOpener, Cancellable, ResultObserver3,
    Sink, Resolver, Flattener, Holder {
    constructor(kotlinJvmBinaryClass: KotlinBinaryClass) : this(11, kotlinJvmBinaryClass)
    /**
     * Kinds 19 and 29 get a fresh target (an empty HashMap, or a state created with false); every
     * other kind passed here starts with a null target.
     */
    constructor(i1: Int) : this(
        i1,
        when (i1) {
            19 -> HashMap<Any?, Any?>()
            29 -> StateFactory.createState(false)
            else -> null
        }
    )
    constructor(
        context: Context,
        listener: GestureDetector.OnGestureListener?
    ) : this(5, GestureDetector(context, listener, null))
    constructor(o: Any?, i1: Int) : this(i1, o)
    constructor(context: Context) : this(9, AppContextHolder(context))
    constructor(cacheHolder: CacheHolder, delegate: MultiDelegate) : this(18, cacheHolder)
    constructor(workDatabase: WorkDatabase) : this(8, workDatabase)
    /**
     * Copies the builder's values into an array, so later changes to the builder are not seen;
     * toString under kind 7 reads this array as alternating name and value.
     */
    constructor(builder: NameValueBuilder) : this(7, builder.values.toTypedArray())

    override fun onSubscribe(nx: nx2) {
        vx2.d(target as SingleWrapper, nx)
    }

    /**
     * Only kind 15 forwards the error downstream; any other kind logs it and swallows it, so
     * onSuccess and cancel still assume a SingleWrapper target whatever the kind.
     */
    override fun onError(e: Throwable) {
        when (kind) {
            15 -> {
                ((target as SingleWrapper).downstream as ResultObserver3).onError(e)
            }
            else -> h8e.d("ObserverToConsumerAdapter", "Unexpected error in Observable", e)
        }
    }
    override fun onSuccess(o: Any?) {
        ((target as SingleWrapper).downstream as ResultObserver3).onSuccess(o)
    }

    fun findCachedValue(request: s65, key: MemoryCacheKey, size: SizeSpec, options: SizeOptions): MemoryCacheValue? {
        // A request with memory-cache reads disabled never looks up the cache or checks size at
        // all.
        if (!request.n.readEnabled) {
            return null
        }
        val value = (target as CacheHolder).memoryCacheLazy.value as TwoLevelMemoryCache?
        var found: MemoryCacheValue? = null
        if (value != null) {
            // The strong cache is consulted first; the weak cache is searched only on a strong
            // miss.
            found = value.strongCache.get(key)
            if (found == null) {
                val weakCache = value.weakCache
                // Locking the weak cache keeps its entry lists and operation counter consistent
                // with other threads using the same cache.
                synchronized(weakCache) {
                    val entries = weakCache.entries[key] as ArrayList<WeakEntry>?
                    if (entries != null) {
                        // Returns the first entry whose bitmap has not been collected; cleared
                        // references earlier in the list are skipped, not removed here.
                        for (entry in entries) {
                            val bitmap = entry.bitmapRef.get()
                            if (bitmap != null) {
                                found = MemoryCacheValue(bitmap, entry.extras)
                                break
                            }
                        }
                        // prune cleared references every few lookups
                        if (weakCache.operationCount++ >= 10) {
                            weakCache.cleanUp()
                        }
                    }
                }
            }
        }
        val cached = found

        if (cached != null) {
            val a = cached.bitmap
            // A bitmap with no config is treated as ARGB_8888 for the hardware check.
            val config = a.config ?: Bitmap.Config.ARGB_8888
            val z = if (!MultiDelegate.isHardwareConfigAllowed(request, config)) {
                 false
            } else {
                val b = cached.extras["coil#is_sampled"] as? Boolean ?: false
                // For an ORIGINAL size request, a sampled (downscaled) bitmap is rejected and an
                // unsampled one is accepted.
                if (size == SizeSpec.ORIGINAL) {
                    !b
                } else {
                    // When the key recorded the size used for transformations, an exact string
                    // match with the requested size decides; this string is written by
                    // createCacheKey.
                    val s1 = key.extras["coil#transformation_size"]
                    if (s1 != null) {
                        s1 == size.toString()
                    } else {
                        val i1 = a.width
                        val i2 = a.height
                        // A non-pixel dimension becomes Int.MAX_VALUE, which the exact check below
                        // treats as unconstrained.
                        val i3 = (size.width as? gv2)?.b ?: Int.MAX_VALUE
                        val i4 = (size.height as? gv2)?.b ?: Int.MAX_VALUE
                        val d1 = SizeCalculator.computeMultiplier(i1, i2, i3, i4, options)
                        val a = ScaleChecker.isInexact(request)
                        if (
                            if (a) {
                                // Inexact matching clamps the multiplier to at most 1, then
                                // accepts if either scaled side is within 1 pixel: a 200×100
                                // bitmap with multiplier 0.5 and target 100×100 gives 0.5×200 =
                                // 100, accepted.
                                val d = if (d1 > 1.0) 1.0 else d1
                                abs(d * i1 - i3) <= 1 || abs(d * i2 - i4) <= 1
                            } else {
                                (i3 == Int.MIN_VALUE || i3 == Int.MAX_VALUE || abs(i3 - i1) <= 1) &&
                                        (i4 == Int.MIN_VALUE || i4 == Int.MAX_VALUE || abs(i4 - i2) <= 1)
                            }
                        ) {
                            true
                        } else {
                            (d1 == 1.0 || a) && (!(d1 > 1.0) || !b)
                        }
                    }
                }
            }
            if (z) {
                return cached
            }
        }
        return null
    }

    fun createCacheKey(s: s65, o: Any, h: KeyOptions, lg: CacheEventListener): MemoryCacheKey? {
        val transformations = s.f
        val keyers = (target as CacheHolder).components.keyers
        var cacheKey: String? = null
        // Keyers are tried in list order; the first whose registered class accepts the data and
        // returns a non-null string wins.
        for (i in 0 until keyers.size) {
            val pair = keyers[i]
            val keyer = pair.first as CacheKeyer<Any>
            if ((pair.second as Class<*>).isAssignableFrom(o.javaClass)) {
                cacheKey = keyer.key(o, h)
                if (cacheKey != null) {
                    break
                }
            }
        }
        // Data no keyer can describe is not memory-cached at all.
        if (cacheKey == null) {
            return null
        }
        val parameters = s.x.entries
        val map: Map<String, String>
        if (parameters.isEmpty()) {
            map = MapHelpers.empty()
        } else {
            map = LinkedHashMap()
            val iterator = parameters.entries.iterator()
            if (iterator.hasNext()) {
                iterator.next().value!!.javaClass
                throw ClassCastException()
            }
        }
        // Without transformations or parameters the key is just the keyer's string with empty
        // extras.
        if (transformations.isEmpty() && map.isEmpty()) {
            return MemoryCacheKey(cacheKey, MapHelpers.empty())
        }
        val extras = MapHelpers.toMutable(map)
        if (transformations.isNotEmpty()) {
            for (i in 0 until transformations.size) {
                val transformation: ImageTransformation = transformations[i]
                // One entry per transformation, indexed by position, so the same transformations
                // in a different order yield a different key.
                extras[KeyStrings.indexed(i, "coil#transformation_")] = transformation.cacheKey
            }
            // Stored only when there are transformations; findCachedValue compares this exact
            // string with size.toString().
            extras["coil#transformation_size"] = h.size.toString()
        }
        return MemoryCacheKey(cacheKey, extras)
    }

    fun buildItemList(i1: Int): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        val e = target as CacheOwner
        val jda1 = ThreadContextUtils.current()
        val function: Function1<*, *>? = jda1?.getReadObserver()
        // Enters a thread context for the duration of the work; the finally block restores it with
        // the read observer captured beforehand, even if scheduling throws.
        val jda2 = ThreadContextUtils.enter(jda1)
        try {
            // A fixed provider takes precedence over the lazily created one; a null provider
            // yields an empty list.
            val j = when {
                e.hasFixedProvider -> e.fixedProvider
                else -> e.providerLazy.value
            }
            j?.let { j ->
                val m = CursorSettings(0).apply { value = 1 }
                // Each pair returned for index i1 is scheduled with a non-urgent flag, and the
                // handles are returned in the same order.
                val list1 = j.itemsAt.invoke(i1)
                for (pair in list1)
                    list.add(
                        e.prefetchHandler.schedule(
                            pair.first,
                            pair.second.value,
                            false,
                            lq(null, m, list1, i1, j)
                        )
                    )
            }
        } finally {
            ThreadContextUtils.exit(jda1, jda2, function)
        }
        return list
    }
    override fun apply(t: Any?): Any? {
        // Sorts the caller's list in place with the target comparator and returns that same list;
        // a non-mutable list fails the cast.
        val list = t as MutableList<Any?>
        Collections.sort(list, this.target as Comparator<Any?>)
        return list
    }

    /**
     * Every with* and copy-style override in this class returns this unchanged; build only hands
     * back the target.
     */
    override fun build(): Builder = this.target as BuildTarget
    override fun withParameters(
        parameters: List<Any?>
    ): CopyBuilder = this
    override fun buildDiskCache(): DiskCacheBase? {
        // A null cache directory, or a path that exists as a file so mkdirs fails, makes this
        // return null instead of a disk cache.
        val file = (target as AppContextHolder).context.cacheDir?.let { cacheDir ->
            File(cacheDir, "image_manager_disk_cache")
        }
        return if (file != null &&
            (file.isDirectory || file.mkdirs())
        ) {
            DiskCache2(
                file,
                250 * 1024 * 1024L
            )
        } else null
    }
    /**
     * Image-returning camera calls are wrapped with wrapImage, which passes null through; the
     * remaining camera calls forward directly.
     */
    override fun acquireImage(): CameraImage? =
        wrapImage((target as CameraSession).acquireImage())

    override fun close() {
        (target as CameraSession).close()
    }

    override fun getFormat(): Int =
        (target as CameraSession).getFormat()

    override fun detach() {
        (target as CameraSession).detach()
    }

    override fun withAnnotations(
        additionalAnnotations: AnnotationSet
    ): CopyBuilder = this
    override fun getHeight(): Int =
        (target as CameraSession).getHeight()

    override fun getSurface(): Surface =
        (target as CameraSession).getSurface()

    override fun getWidth(): Int =
        (target as CameraSession).getWidth()

    override fun getImageCount(): Int =
        (target as CameraSession).getImageCount()

    override fun accept2(o: Any?) {
        (target as tz1).accept(o)
    }
    override fun withVisibility(visibility: VisibilityLevel): CopyBuilder = this
    override fun unwrap(): CopyBuilder = this
    override fun bindToPreview(mra: PreviewRequest) {
        // All preview work runs on the main thread; a call from another thread reposts this same
        // request to the main executor.
        if(VersionUtils.isMainThread()) {
            val cameraInfo = mra.camera
            (target as PreviewView).G0 = cameraInfo.getInfo()
            (target as PreviewView).E.apply {
                val sensorRect = cameraInfo.getInfo().getSensorRect()
                Rational(sensorRect.width(), sensorRect.height())
                // The viewport rectangle is replaced under the holder's own lock, so readers on
                // other threads see the whole rectangle.
                synchronized(this) { viewportRect = sensorRect }
            }
            mra.setInfoListener(
                (target as PreviewView).context.mainExecutor,
                Callback(this, cameraInfo, mra, 19)
            )
            // The existing implementation is kept only when it is a SurfaceViewImpl and the check
            // for this request is false; otherwise a new one is built.
            if ((target as PreviewView)
                    .e.run {
                        this !is SurfaceViewImpl || PreviewView.b(
                            mra,
                            (target as PreviewView).d
                        )
                    }
            ) {
                val previewView = target as PreviewView
                // The same check picks the type: true gives a TextureViewImpl reset to attached
                // with an empty frame reference, false gives a SurfaceViewImpl.
                previewView.e = if (PreviewView.b(mra, previewView.d)) {
                    TextureViewImpl(target as PreviewView, (target as PreviewView).v).apply {
                        isDetached = false
                        nextFrameRef = AtomicReference()
                    }
                } else SurfaceViewImpl(target as PreviewView, (target as PreviewView).v)
            }
            val e2 = target as PreviewView
            // The state object is stored on the view before it is registered as a camera-state
            // observer, so the view already holds it when callbacks begin.
            val ak = Schema(
                cameraInfo.getInfo(),
                e2.B,
                e2.e
            )
            (target as PreviewView).D.set(ak)
            cameraInfo.getStateObservable()
                .addObserver(
                    (target as PreviewView).context.mainExecutor,
                    ak
                )
            (target as PreviewView).e.onSurfaceRequested(
                mra,
                Callback(this, ak, cameraInfo, 20)
            )
            val e3 = target as PreviewView
            // The child view is added only if not already present, because adding a view that
            // already has a parent throws.
            if (e3.indexOfChild(e3.i) == -1) {
                val e4 = target as PreviewView
                e4.addView(e4.i)
            }
        } else (target as PreviewView).context.mainExecutor.execute(RunnableTask2(27, this, mra))
    }
    override fun withModality(modality: z87): CopyBuilder =
        this
    override fun getOriginal(): CopyBuilder = this

    override fun withOwner(owner: OwnerRef): CopyBuilder =
        this

    override fun captureLatestImage(): CameraImage? =
        wrapImage((target as CameraSession).captureLatestImage())

    override fun flatten(): CopyBuilder = this
    override fun cancel() {
        ((target as SingleWrapper).downstream as ResultObserver3).cancel()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo2(flags: Int, packageName: String): PackageInfo =
        (target as Context).packageManager.getPackageInfo(packageName, flags)

    @Throws(PackageManager.NameNotFoundException::class)
    fun getApplicationInfo2(flags: Int, packageName: String): ApplicationInfo =
        (target as Context).packageManager.getApplicationInfo(packageName, flags)

    override fun withKind(memberKind: MemberKind): CopyBuilder =
        this

    override fun withSource(s: s26): CopyBuilder = this

    override fun getAnnotationData(): CopyBuilder = this

    override fun freeze(): CopyBuilder = this

    fun isCallerInstantApp(): Boolean {
        val e = target as Context
        // A call from this app's own process is judged on its own context; otherwise the caller's
        // package name is looked up, and an unknown uid yields false.
        return if (Binder.getCallingUid() == android.os.Process.myUid()) {
            ObjectNames.isInstantApp(e)
        } else {
            e.packageManager.getNameForUid(
                Binder.getCallingUid())
                ?.let { e.packageManager.isInstantApp(it) } ?: false
        }
    }

    override fun withUserData(): CopyBuilder =
        this

    override fun addListener(g: ResultListener, executor: Executor) {
        (target as CameraSession).addListener(DispatchingCallback(23, this, g), executor)
    }

    override fun withParameterList(
        parameters: ma3
    ): CopyBuilder = this

    override fun withType(type: TypeBase): CopyBuilder = this

    override fun withName(name: NameRef): CopyBuilder = this

    override fun toString(): String = when (kind) {
        7 -> {
            val builder = StringBuilder()
            val strings = target as Array<String?>
            // Pairs are read as name then value; an odd trailing element is dropped, so
            // ["a","1","b"] prints "a: 1\n".
            for (i in 0 until strings.size / 2) {
                builder.append(
                    strings.getOrNull(
                        i * 2
                    )
                )
                    .append(": ").append(
                        strings.getOrNull(
                            i * 2 + 1
                        )
                    ).append("\n")
            }
            builder.toString()
        }
        else -> super.toString()
    }

    override fun openCamera(
        state: CompleterState
    ): Any {
        (target as ListFutureImpl).apply {
            // The completer is stored once; the message given to this check states that the result
            // may be set only once.
            f8d.h("The result can only set once!", this.completer == null)
            this.completer = state
        }
        // The returned description embeds this object's toString, so kind 7 instances show their
        // pairs here.
        return "ListFuture[$this]"
    }

    companion object {
        @JvmStatic
        fun buildSuccessResult(
            f: f81?,
            s: s65,
            m: MemoryCacheKey?,
            o: MemoryCacheValue,
        ): bpa = bpa(
            BitmapDrawable(s.a.resources, o.bitmap),
            s,
            wc2.MEMORY_CACHE,
            m,
            o.extras["coil#disk_cache_key"] as? String,
            o.extras["coil#is_sampled"] as? Boolean ?: false,
            f?.e == true
        )

        @JvmStatic
        fun wrapImage(d: CameraImage?): FrameInfo? = d?.let {
            FrameInfo(
                it,
                Size(it.width, it.height),
                FrameMetadata(
                    ImageInfoImpl(
                        null,
                        EmptyMetadata.EMPTY,
                        it.getImageInfo().timestamp
                    )
                )
            )
        }
    }

}
