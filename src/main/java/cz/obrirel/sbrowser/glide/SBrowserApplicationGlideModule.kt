/*
 * Sets up Glide for the whole app: memory sizing, caches, pools, default transitions, logging, a
 * global request listener and three executors. Glide calls applyOptions while it is built and then
 * registerComponents. Every executor goes through setUpAndBuild, so each pool ends up with
 * THREAD_COUNT threads and logs uncaught throwables through one shared strategy. The
 * instance-level fixed pool is handed to both custom model loaders, so their lookups share those
 * threads.
 */
package cz.obrirel.sbrowser.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.InputStream
import java.util.concurrent.Executors

class SBrowserApplicationGlideModule : AppGlideModule() {

    companion object {
        private const val TAG = "SBrowserApplicationGlideModule"
        private const val MB = 1024 * 1024
        /**
         * Half the processors plus one, never below 2: 8 processors give 8 / 2 + 1 = 5, and 1
         * processor gives 0 + 1 = 1, raised to 2.
         */
        private val THREAD_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors() / 2 + 1)

        // Overrides the builder's thread counts and throwable strategy, then builds the executor.
        private fun setUpAndBuild(
            builder: GlideExecutor.Builder,
            strategy: GlideExecutor.UncaughtThrowableStrategy,
            threadCount: Int
        ): GlideExecutor {
            // These overwrite the counts the caller set, so every pool uses threadCount. Glide's
            // build() fails on an empty name before any thread exists; core and maximum sizes are
            // equal and the priority queue is unbounded, so the pool never grows past threadCount.
            return builder
                .setThreadCount(threadCount)
                .setUncaughtThrowableStrategy(strategy)
                .build()
        }
    }

    /**
     * Attached to every request. Returning false from both callbacks leaves Glide's normal
     * handling in place, so targets still receive their results and failures.
     */
    private val globalRequestListener = object : RequestListener<Any> {
        override fun onResourceReady(
            resource: Any,
            model: Any,
            target: Target<Any>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Any>,
            isFirstResource: Boolean
        ): Boolean {
            // Only the model and the first-resource flag are logged, not the exception e.
            Log.e(TAG, "onLoadFailed: model: $model, isFirstResource: $isFirstResource")
            return false
        }
    }

    /**
     * The strategy logs the throwable and does not rethrow it, so a failure inside a Glide
     * executor thread ends up in the log instead of being raised again.
     */
    private val uncaughtThrowable = GlideExecutor.UncaughtThrowableStrategy { e -> Log.e(TAG, "handleUncaughtThrowable", e) }
    /**
     * Fixed at 100 MB (104,857,600 bytes). It is registered below in place of a cache sized from
     * the screen-based calculator.
     */
    private val memoryCache = LruResourceCache(MB * 100L)
    /**
     * Holds THREAD_COUNT + 1 threads and is shared by both loader factories in registerComponents.
     */
    private val executor = Executors.newFixedThreadPool(THREAD_COUNT + 1)

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val calculator = MemorySizeCalculator.Builder(context)
            .setArrayPoolSize(MB)
            .setBitmapPoolScreens(2F)
            .setLowMemoryMaxSizeMultiplier(0.25F)
            .setMaxSizeMultiplier(0.333F)
            .setMemoryCacheScreens(1.5F)

        val mappingsobrobs = calculator.build()
        // Appended, so listeners already present are kept.
        builder.addGlobalRequestListener(globalRequestListener)

        // Best thread count is computed once and cached by Glide, capped at 4, so 8 cores give 4
        // and numRSProcessors becomes 2.
        val cores = GlideExecutor.calculateBestThreadCount()
        val numRSProcessors = if (cores >= 4) 2 else 1

        val animationThreadpoolLogger = GlideExecutor.newAnimationBuilder()
            .setThreadCount(numRSProcessors)
            .setName("animation")
        // setUpAndBuild replaces numRSProcessors with THREAD_COUNT, so on 8 processors the
        // animation pool gets 5 threads, not 2.
        builder.setAnimationExecutor(setUpAndBuild(animationThreadpoolLogger, uncaughtThrowable, THREAD_COUNT))

        builder.setArrayPool(LruArrayPool(MB))

        builder.setBitmapPool(LruBitmapPool(20))

        builder.setDefaultTransitionOptions(Drawable::class.java, GenericTransitionOptions<Drawable>())
        builder.setDefaultTransitionOptions(Bitmap::class.java, GenericTransitionOptions<Bitmap>())

        //disk cache
        builder.setDiskCache {
            // Glide runs this factory lazily, the first time it needs the disk cache.
            val cacheDir = context.cacheDir
            var cacheFile: File? = null
            if (cacheDir != null) {
                val photoCacheDir = File(cacheDir, "image_manager_disk_cache")
                // An existing directory is reused, otherwise it is created; if mkdirs fails,
                // cacheFile stays null.
                if (photoCacheDir.isDirectory || photoCacheDir.mkdirs()) {
                    cacheFile = photoCacheDir
                }
            } else if (Log.isLoggable("Glide", Log.ERROR)) {
                Log.e("Glide", "default disk cache dir is null")
            }
            // The disk cache is capped at 100 MB.
            DiskLruCacheWrapper.create(cacheFile, MB * 100L)
        }

        val diskCacheExecutorLogger = GlideExecutor.newDiskCacheBuilder()
            .setThreadCount(1)
            .setName("disk-cache")
        // The count of 1 set above is likewise overwritten with THREAD_COUNT.
        builder.setDiskCacheExecutor(setUpAndBuild(diskCacheExecutorLogger, uncaughtThrowable, THREAD_COUNT))
        builder.setLogLevel(Log.ERROR)

        builder.setLogRequestOrigins(true)

        builder.setMemoryCache(memoryCache)
        builder.setMemorySizeCalculator(mappingsobrobs)

        // Create and set the source executor.
        val sourceExecutorLogger = GlideExecutor.newSourceBuilder()
            .setThreadCount(cores)
            .setName("source")
        // The cores value becomes THREAD_COUNT too, so all three Glide pools have the same size.
        builder.setSourceExecutor(setUpAndBuild(sourceExecutorLogger, uncaughtThrowable, THREAD_COUNT))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // prepend puts these loaders ahead of Glide's built-in ones for the same model and data
        // types. The String loader is therefore asked about every String model first, through its
        // handles method.
        registry.prepend(AppleTouchIconModelLoader.Model::class.java, InputStream::class.java, AppleTouchIconModelLoader.Factory(context, executor))
        registry.prepend(String::class.java, InputStream::class.java, StringModelLoader.Factory(context, executor))
    }
}
