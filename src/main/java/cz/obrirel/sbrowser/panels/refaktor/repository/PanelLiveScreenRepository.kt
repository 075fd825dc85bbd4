/*
 * Makes small bitmap previews of panel views, keeps them in a memory-bounded LRU cache keyed by
 * panel id, saves them through ImagePersistance and publishes them in two LiveData values.
 * saveLiveScreen() captures the view's drawing cache at 95% size, crops its top-left part to a
 * 752:480 ratio and scales it to the dimension resources, or uses an error placeholder for alert
 * errors. Both an explicit removal and an LRU eviction post the id with a null bitmap and a fresh
 * map of all cached screens.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.collection.LruCache
import androidx.lifecycle.MutableLiveData
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.helper.ImageUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.core.LiveScreenWrapper
import cz.obrirel.sbrowser.panels.refaktor.handlers.ErrorHandler
import cz.obrirel.sbrowser.persistance.ImagePersistance
import kotlin.math.roundToInt

/**
 * Holds current live screen.
 */
class PanelLiveScreenRepository(
    /**
     * Context for later usage.
     */
    private val context: Context
) : LiveScreenRepository {

    /**
     * The cache is sized in kilobytes at 15% of the runtime's max memory, so a 256 MB heap (262144
     * KB) gives a limit of 39321 KB.
     */
    private val lruScreenCache = LruScreenCache(SCREEN_CACHE_MAX_SIZE_PERCENT)

    /**
     * Observable for single live screen.
     */
    override val screen: MutableLiveData<Pair<Long, Bitmap?>> = MutableLiveData()

    /**
     * Observable for multiple live screens.
     */
    override val screens: MutableLiveData<Map<Long, Bitmap?>> = MutableLiveData()

    /**
     * Generates new live screen and notifies observers.
     */
    override fun saveLiveScreen(url: String, id: Long, view: View?, error: ErrorHandler.ErrorType?) {
        if (view == null) {
            return
        }

        if (id == -1L) {
            return
        }

        // Non-alert errors skip the update and leave any previous screen in place; a null error
        // goes on to capture.
        if (error != null && !ErrorHandler.isAlertError(error)) {
            return
        }

        if (url == "file:///android_asset/sn_page.html") {
            return
        }

        // An existing wrapper decides through shouldGenerateLiveScreen whether the url and view
        // call for a new capture.
        val livescreen = getLiveScreen(id)
        if (livescreen != null) {
            if (!livescreen.shouldGenerateLiveScreen(url, view)) {
                return
            }
        }

        val bitmap = generateLiveScreen(error, view)?:return

        // Putting may evict older entries, and each eviction posts its own removal through
        // entryRemoved.
        lruScreenCache.put(id, LiveScreenWrapper(bitmap, url, view))

        ImagePersistance.runSavePanel(context, id, bitmap)
        Timber.d("PanelLiveScreenRepository, saveLiveScreen $id $url ${bitmap.isRecycled}")

        // setValue requires the main thread, so this method must be called there.
        this.screen.value = id to bitmap

        // snapshot() is a copy of the cache ordered from least to most recently used, mapped here
        // to the bare bitmaps.
        this.screens.value = lruScreenCache.snapshot().mapValues {
            it.value.liveScreen
        }
    }

    /**
     * Crops bitmap to the live screen aspect ratio and scales it to the live screen size.
     *
     * @return the original bitmap when the crop would be empty
     */
    private fun cropBitmapForLivescreen(
        context: Context,
        bitmap: Bitmap
    ): Bitmap {

        var width = 0f
        var height = 0f

        // Worked example: 1080x1920 gives a 1080x689 crop (480*1080/752 = 689.4); 1920x1080 gives
        // 1692x1080; 1000x900 first gives 1410 wide, which exceeds 1000, so it becomes 1000x638.
        if (bitmap.width <= bitmap.height) {
            width = bitmap.width.toFloat()
            height = 480f * width / 752f
        } else {
            height = bitmap.height.toFloat()
            width = height * 752f / 480f

            // keep the crop inside the bitmap
            if (width > bitmap.width) {
                width = bitmap.width.toFloat()
                height = 480f * width / 752f
            }
        }

        // zero sized bitmaps are returned unchanged
        if (width <= 0f || height <= 0f) {
            return bitmap
        }

        val croppedBitmap: Bitmap =
            Bitmap.createBitmap(bitmap, 0, 0, width.roundToInt(), height.roundToInt());

        // createBitmap can return the source itself, so the source is recycled only when a
        // distinct bitmap came back; the same check guards the scaled result below.
        if (croppedBitmap != bitmap) {
            Utils.recycleBitmap(bitmap)
        }

        val livescreenBitmap = Bitmap.createScaledBitmap(
            croppedBitmap,
            context.resources.getDimensionPixelSize(R.dimen.panels_screen_max_width),
            context.resources.getDimensionPixelSize(R.dimen.panels_screen_max_height),
            true
        )
        if (livescreenBitmap != croppedBitmap) {
            Utils.recycleBitmap(croppedBitmap)
        }
        Utils.gc()

        return livescreenBitmap
    }

    /**
     * Creates live screen.
     *
     * Loading or crash error will return placeholder error bitmap
     */
    private fun generateLiveScreen(error: ErrorHandler.ErrorType?, view: View): Bitmap? {
        // The placeholder is returned as is, without the crop and scale used for captures;
        // decodeResource can return null, for example for a vector drawable, hence the fallback
        // conversion.
        if (ErrorHandler.isAlertError(error)) {
            val bitmap: Bitmap? =
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_3_image_placeholder_error)
                    ?: ImageUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_3_image_placeholder_error)
            return bitmap
        } else {
            val screen = generateLiveScreenFromView(view)
            if (screen != null) {
                return cropBitmapForLivescreen(
                    context,
                    screen
                )
            } else {
                return null
            }
        }
    }

    /**
     * Generates screen from webview.
     */
    private fun generateLiveScreenFromView(view: View): Bitmap? {
        // enable the caching of the WebView content as a bitmap
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW
        // get cache
        val drawingCache: Bitmap? = view.drawingCache
        var bitmap: Bitmap? = null
        var scaledBitmap: Bitmap? = null
        if (drawingCache != null) {
            try {
                // 95% of each side: a 1080x1920 cache becomes 1026x1824.
                scaledBitmap = Bitmap.createScaledBitmap(drawingCache,
                                         (drawingCache.width * 0.95f).roundToInt(),
                                        (drawingCache.height * 0.95f).roundToInt(),
                                        true)
            } catch (e: OutOfMemoryError) {
                // On OutOfMemoryError the cache is torn down here as well, since the early return
                // skips the teardown below.
                Analytics.logNonFatalException(Exception("OutOfMemoryError: Generating live screen."))
                view.destroyDrawingCache()
                view.isDrawingCacheEnabled = false
                return null
            }

            bitmap = scaledBitmap
            // recycle cache
            Utils.recycleBitmap(drawingCache)
        }
        // destroy cache
        view.destroyDrawingCache()
        // disable the caching
        view.isDrawingCacheEnabled = false
        // return scaled bitmap
        if (bitmap == null) {
            return null
        } else if (bitmap.width <= 0 || bitmap.height <= 0) {
            Utils.recycleBitmap(bitmap)
            return null
        } else {
            return bitmap
        }
    }

    override fun getLiveScreen(id: Long): LiveScreenWrapper? {
        return lruScreenCache.get(id)
    }

    /**
     * @see [ImagePersistance.runDeletePanel] - deletes from files
     */
    override fun removeLiveScreen(id: Long) {
        if (id == -1L) {
            return
        }
        // remove() calls entryRemoved with evicted false, which does not notify, so observers are
        // updated explicitly below.
        lruScreenCache.remove(id)
        ImagePersistance.runDeletePanel(context, id)
        updateLiveDataAfterRemove(id)
    }

    /**
     * Notifies observables.
     */
    private fun updateLiveDataAfterRemove(id: Long) {
        // postValue lets this run from any thread, including from entryRemoved during a cache put.
        this.screen.postValue(id to null)
        this.screens.postValue(lruScreenCache.snapshot().mapValues {
            it.value.liveScreen
        })
    }

    inner class LruScreenCache(
        maxSizePercentage: Float
    ): LruCache<Long, LiveScreenWrapper>(calculateMemoryKbFromPercent(maxSizePercentage)) {
        public override fun entryRemoved(
            evicted: Boolean,
            key: Long,
            oldValue: LiveScreenWrapper,
            newValue: LiveScreenWrapper?
        ) {
            // Only evictions notify here; explicit removals notify in removeLiveScreen, so each
            // removal is posted once.
            if (evicted) {
                updateLiveDataAfterRemove(key)
            }
            Timber.d("PanelLiveScreenRepository, entry removed $key $evicted")
        }

        /**
         * Bytes per pixel for the size estimate; any other config, or null, counts as 1.
         */
        fun getBytesPerPixel(config: Bitmap.Config?): Int {
            if (config == Bitmap.Config.ARGB_8888) {
                return 4;
            } else if (config == Bitmap.Config.RGB_565) {
                return 2;
            } else if (config == Bitmap.Config.ARGB_4444)
                return 2;
            else
                return 1;
        }

        /**
         * Returns the entry's cost in kilobytes, at least 1; for example, a 400x255 ARGB_8888
         * bitmap costs 408000/1024 = 398 KB, and an entry without a bitmap costs 1.
         */
        public override fun sizeOf(key: Long, value: LiveScreenWrapper): Int {
            if (value.liveScreen == null) {
                return 1
            }

            val bitmap: Bitmap = value.liveScreen!!
            // size in kilobyte
            val size = (bitmap.width * bitmap.height * getBytesPerPixel(bitmap.config)) / 1024
            return if (size > 0) {
                 size
            } else {
                1
            }
        }

    }

    companion object {

        /**
         * Maximum percentage memory for panel live screens. This determines the value of maxSize
         * for the memory cache.
         */
        private const val SCREEN_CACHE_MAX_SIZE_PERCENT = 15f


        /**
         * Runtime.maxMemory() is in bytes, so dividing by 1024 gives kilobytes to match sizeOf.
         */
        private fun calculateMemoryKbFromPercent(percentOfMemory: Float) : Int {
            // Get the app's available memory in KB
            val maxMemoryKb = (Runtime.getRuntime().maxMemory() / 1024).toFloat()
            return ((percentOfMemory/100f) * maxMemoryKb).toInt()
        }
    }
}
