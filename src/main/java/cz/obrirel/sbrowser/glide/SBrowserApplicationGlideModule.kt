package cz.obrirel.sbrowser.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import com.bumptech.glide.load.engine.GlideException
import java.io.File
import java.io.InputStream
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import unnamed.ag4
import unnamed.bg4
import unnamed.g36
import unnamed.h6
import unnamed.j79
import unnamed.jc7
import unnamed.ll6
import unnamed.ra9
import unnamed.s27
import unnamed.tf4
import unnamed.uf4
import unnamed.ve4
import unnamed.vw2
import unnamed.vz
import unnamed.yc2
import unnamed.yf4
import unnamed.zf4
import unnamed.zwa

/**
 * Every pool built here gets its core and maximum size from THREAD_COUNT, whatever counts the
 * caller set on the builder beforehand.
 */
class SBrowserApplicationGlideModule : vz() {

    companion object {
        private const val TAG = "SBrowserApplicationGlideModule"
        private const val MB = 1024 * 1024
        /**
         * Half the cores plus one, never below 2. For example, 8 cores give 5, 2 cores give 2 and
         * 1 core gives 2.
         */
        private val THREAD_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors() / 2 + 1)

        // Overrides the builder's thread counts and throwable strategy, then builds the executor.
        private fun setUpAndBuild(builder: yf4, strategy: ag4, threadCount: Int): bg4 {
            // These overwrite any b and c the caller set, so every pool uses threadCount.
            builder.b = threadCount
            builder.c = threadCount
            builder.e = strategy
            // Fails before any executor exists, so a nameless builder never leaves threads behind.
            if (TextUtils.isEmpty(builder.f)) {
                throw IllegalArgumentException("Name must be non-null and non-empty, but given: " + builder.f)
            }
            // Core and maximum sizes are equal and the priority queue is unbounded, so the pool
            // never grows past threadCount. The zero keep-alive therefore never applies.
            val executor = ThreadPoolExecutor(
                builder.b,
                builder.c,
                0L,
                TimeUnit.MILLISECONDS,
                PriorityBlockingQueue<Runnable>(),
                zf4(builder.d, builder.f, builder.e, builder.a)
            )
            return bg4(executor)
        }
    }

    private val globalRequestListener = object : ra9 {
        override fun onResourceReady(
            resource: Any,
            model: Any,
            target: zwa?,
            dataSource: yc2,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves Glide's default handling of the result in place.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: zwa,
            isFirstResource: Boolean
        ): Boolean {
            Log.e(TAG, "onLoadFailed: model: $model, isFirstResource: $isFirstResource")
            // Only logs the failure. Returning false still lets the target receive the error.
            return false
        }
    }

    private val uncaughtThrowable = ag4 { e -> Log.e(TAG, "handleUncaughtThrowable", e) }
    /**
     * 100 MiB, which is 104,857,600 bytes.
     */
    private val memoryCache = ll6(MB * 100L)
    /**
     * One more thread than THREAD_COUNT. Both model loader factories share this pool.
     */
    private val executor = Executors.newFixedThreadPool(THREAD_COUNT + 1)

    override fun applyOptions(context: Context, builder: uf4) {
        val calculator = s27(context)
        calculator.h = MB
        calculator.e = 2F
        calculator.g = 0.25F
        calculator.f = 0.333F
        calculator.d = 1.5F

        val mappingsobrobs = h6(calculator)
        // The list is created on demand and appended to, so listeners already present are kept.
        if (builder.o == null) {
            builder.o = ArrayList()
        }
        builder.o.add(globalRequestListener)

        // Best thread count is computed once and cached
        if (bg4.i == 0) {
            // Capped at 4, so 8 cores give 4 and numRSProcessors becomes 2.
            bg4.i = Math.min(4, Runtime.getRuntime().availableProcessors())
        }
        val cores = bg4.i
        val numRSProcessors = if (cores >= 4) 2 else 1

        val animationThreadpoolLogger = yf4(true)
        animationThreadpoolLogger.b = numRSProcessors
        animationThreadpoolLogger.c = numRSProcessors
        animationThreadpoolLogger.f = "animation"
        builder.n = setUpAndBuild(animationThreadpoolLogger, uncaughtThrowable, THREAD_COUNT)

        builder.e = g36(MB)

        builder.d = jc7(20)

        builder.a.put(Drawable::class.java, ve4())
        builder.a.put(Bitmap::class.java, ve4())

        //disk cache
        builder.setDiskCache {
            val cacheDir = context.cacheDir
            var cacheFile: File? = null
            if (cacheDir != null) {
                val photoCacheDir = File(cacheDir, "image_manager_disk_cache")
                // Reuses an existing directory or creates one. If both fail, cacheFile stays null
                // and the null is passed on.
                if (photoCacheDir.isDirectory || photoCacheDir.mkdirs()) {
                    cacheFile = photoCacheDir
                }
            } else if (Log.isLoggable("Glide", Log.ERROR)) {
                Log.e("Glide", "default disk cache dir is null")
            }
            // The disk cache is limited to 100 MiB.
            vw2(cacheFile, MB * 100L)
        }

        val diskCacheExecutorLogger = yf4(true)
        diskCacheExecutorLogger.b = 1
        diskCacheExecutorLogger.c = 1
        diskCacheExecutorLogger.f = "disk-cache"
        builder.h = setUpAndBuild(diskCacheExecutorLogger, uncaughtThrowable, THREAD_COUNT)
        builder.l = Log.ERROR

        builder.b.a.put(tf4::class.java, tf4())

        builder.f = memoryCache
        builder.j = mappingsobrobs

        // Create and set the source executor.
        val sourceExecutorLogger = yf4(false)
        sourceExecutorLogger.b = cores
        sourceExecutorLogger.c = cores
        sourceExecutorLogger.f = "source"
        builder.g = setUpAndBuild(sourceExecutorLogger, uncaughtThrowable, THREAD_COUNT)
    }

    override fun registerComponents(context: Context, glide: com.bumptech.glide.a, registry: j79) {
        registry.h(AppleTouchIconModelLoader.Model::class.java, InputStream::class.java, AppleTouchIconModelLoader.Factory(context, executor))
        registry.h(String::class.java, InputStream::class.java, StringModelLoader.Factory(context, executor))
    }
}
