/*
 * Keeps seek-bar preview thumbnails as bitmaps keyed by playback position in milliseconds, and
 * fills them by downloading sprite sheets described by a V2 JSON config. maybeRefreshSpriteV2 is
 * the entry point. It throttles by ts_modulo seconds, then on an IO coroutine gets the sheet list
 * from SplUtils, downloads sheets not yet fetched, cuts each into cells and posts every cell into
 * the TreeMap on the main thread. getPreviewAt reads that map, and downloadedSprites is shared by
 * the download callbacks under its own monitor.
 */
package cz.obrirel.exo2.model

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log

import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.SznExo2Playback
import cz.obrirel.exo2.iface.ImageListener
import cz.obrirel.exo2.iface.ListenersHolder
import cz.obrirel.exo2.iface.SpriteSheetPreviews
import cz.obrirel.spl.SplUtils
import cz.obrirel.spl.model.ISplModel
import cz.obrirel.spl.model.SeekSpriteV2

import java.net.URL
import java.util.TreeMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

import org.json.JSONObject


/**
 * positionMsBitmaps maps a cell's start position in ms to its cropped bitmap. downloadedSprites
 * holds the URL strings of sheets that were decoded successfully, so later refreshes skip them.
 */
@Parcelize
internal data class DefaultSznExo2SpriteSheetPreviews(
    @IgnoredOnParcel
    private val sprite: ISplModel.ISprite? = null,
    private val splUrl: URL,
    private var positionMsBitmaps: TreeMap<Long, Bitmap>,
    private val frameDurationMs: Long,

    private val downloadedSprites: MutableList<String> = ArrayList()
) : SpriteSheetPreviews {

    override val spriteModel: ISplModel.ISprite?
        get() = sprite

    override fun getPreviewTemplatedUrl(): String? {
            return (sprite as? SeekSpriteV2)?.templatedPreviewUrl
    }

    /**
     * Lookup is exact, not nearest: the position is floored to a multiple of frameDurationMs. With
     * frameDurationMs 5000, position 12345 reads key 10000. A missing key gives null.
     */
    override fun getPreviewAt(positionMs: Long): Bitmap? {
        val maxLong =  (positionMs / frameDurationMs) * frameDurationMs
        return positionMsBitmaps[maxLong]
    }

    override val isEmpty: Boolean
        get() = positionMsBitmaps.isEmpty()

    /**
     * Seconds since the epoch of the last refresh that got past the throttle. It is not written to
     * the parcel, so a restored instance starts at 0 and its first call is not throttled.
     */
    @IgnoredOnParcel
    var lastRefresh: Long = 0

    /**
     * Only SeekSpriteV2 sprites that carry a config are refreshed. Other sprites return at once.
     */
    override fun maybeRefreshSpriteV2(currentDuration: Long, listeners: ListenersHolder) {
        val sprite = sprite as? SeekSpriteV2 ?: return
        val configJson = sprite.spriteV2Config ?: return
        val now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        // A missing or non-numeric ts_modulo counts as 0, which turns the throttle off.
        val tsModulo = (configJson.opt("ts_modulo") as? Number ?: 0L).toLong()
        if (now - lastRefresh < tsModulo) {
            return
        }
        // Work starts only when the current position has no preview yet. Cells already cut are
        // never downloaded again.
        if (getPreviewAt(currentDuration) == null) {
            CoroutineScope(Dispatchers.IO).launch {
                if (sprite.urls.isEmpty()) {
                    sprite.urls = generateUrls(sprite.spriteV2Config, currentDuration / 1000)
                }
                var downloadAny = false
                // The throttle timestamp is set inside the coroutine, so a second call before the
                // coroutine runs is not throttled by this refresh.
                lastRefresh = now
                // Durations are passed in whole seconds, while the map keys stay in milliseconds.
                val spriteV2List = SplUtils.Model.constructSpritesV2(
                    configJson,
                    currentDuration / 1000,
                    splUrl
                )
                if (spriteV2List != null) {
                    for (it in spriteV2List) {
                        val itColumns = it.columns
                        val itRows = it.rows
                        // frameDuration is in seconds. With 10 it gives 10000 ms per cell.
                        val imageDuration =
                            TimeUnit.SECONDS.toMillis(it.frameDuration.toLong())
                        val itWidth: Int = it.frameWidth
                        val iHeight: Int = it.frameHeight
                        // The index orders the sheets in time. Each sheet holds columns × rows
                        // cells.
                        it.urls.toList().forEachIndexed { index: Int, url: URL ->
                            // Sprite sheet file names carry their UNIX timestamp
                            val bitmapTimestamp = url.path?.split("/")
                                ?.lastOrNull()?.substringBefore(".")?.toLongOrNull() ?: 0
                            // A sheet is requested only if it was not decoded already, its
                            // file-name timestamp is before now, and the coroutine is still
                            // active. A name that does not parse gives timestamp 0, which passes
                            // the time check.
                            if (url.toString() !in synchronized(downloadedSprites) { downloadedSprites.toSet() } && bitmapTimestamp < now && isActive) {
                                // This marks that a request was issued, not that any bitmap has
                                // arrived.
                                downloadAny = true
                                // Start of this sheet in ms. For example, 5 columns, 4 rows, 10000
                                // ms cells and index 2 give 2 × 20 × 10000 = 400000.
                                val timestampOffset = (index * itColumns * itRows) * imageDuration
                                SznExo2.Images.getImage(
                                    url,
                                    object : ImageListener {

                                        override fun onError(ex: Exception) {
                                            // Dropping the URL lets a later refresh retry the
                                            // sheet.
                                            synchronized(downloadedSprites) { downloadedSprites.remove(url.toString()) }
                                        }

                                        override fun onImage(image: Bitmap?) {
                                            if (null != image) {
                                                synchronized(downloadedSprites) { downloadedSprites.add(url.toString()) }
                                                // The scale factors map the declared grid onto the
                                                // real image size. With frame width 160, 5 columns
                                                // and a 400 px image, sX is 0.5, so column 3 starts
                                                // at x 240 and is 80 px wide.
                                                val sX = image.width.toFloat() / (itColumns * itWidth)
                                                val sY = image.height.toFloat() / (itRows * iHeight)
                                                for (itRow in (0 until itRows)) {
                                                    val rowOffset = imageDuration * (itColumns * itRow)
                                                    for (itColumn in (0 until itColumns)) {
                                                        val columnOffset = imageDuration * itColumn
                                                        // Cells are read row by row. Row 1, column 2 of the
                                                        // sheet above lies at 400000 + 10000 × (5 + 2) =
                                                        // 470000 ms.
                                                        val positionMs =
                                                            timestampOffset + rowOffset + columnOffset
                                                        val x = (itColumn * itWidth * sX).toInt()
                                                        val y = (itRow * iHeight * sY).toInt()
                                                        val w: Int = (itWidth * sX).toInt()
                                                        val h: Int = (iHeight * sY).toInt()
                                                        try {
                                                            val bitmap =
                                                                Bitmap.createBitmap(image, x, y, w, h)
                                                            // The TreeMap is written only on the main thread,
                                                            // because it is not thread-safe and getPreviewAt
                                                            // reads it.
                                                            CoroutineScope(Dispatchers.Main).launch {
                                                                positionMsBitmaps[positionMs] =
                                                                    bitmap
                                                            }
                                                        } catch (e: Exception) {
                                                            Log.e(
                                                                SznExo2Playback.TAG,
                                                                "error Parsing preview sprites: at $url",
                                                                e
                                                            )
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A null image is treated like an error, so the
                                                // sheet can be fetched again later.
                                                synchronized(downloadedSprites) { downloadedSprites.remove(url.toString()) }
                                            }
                                        }
                                    },
                                    null
                                )
                            }
                        }
                    }
                }
                // Listeners run on the main thread after the loop. By then the requested sheets
                // may still be loading, so their cells can appear only later.
                if (downloadAny) {
                    withContext(Dispatchers.Main) {
                        listeners?.forEach { it?.onSpriteSheetPreviewsChanged(this@DefaultSznExo2SpriteSheetPreviews) }
                    }
                }
            }
        }
    }

    /**
     * Builds sheet URLs covering the last `duration` seconds up to now, aligned to ts_modulo. It
     * returns an empty list unless every config field and the template are present.
     */
    @Synchronized
    fun generateUrls(spriteV2Config: JSONObject?, duration: Long?): List<URL> {
        if (spriteV2Config != null && duration != null) {
            val columns = spriteV2Config.opt("columns") as? Number
            val rows = spriteV2Config.opt("rows") as? Number
            val frameDuration = spriteV2Config.opt("frame_duration") as? Number
            val frameHeight = spriteV2Config.opt("frame_height") as? Number
            val frameWidth = spriteV2Config.opt("frame_width") as? Number
            val validFrom = spriteV2Config.opt("valid_from") as? Number
            val validTo = spriteV2Config.opt("valid_to") as? Number
            val urlJson = spriteV2Config.optJSONObject("url")
            val templ = urlJson?.opt("templ") as? String?
            val tsModulo = spriteV2Config.opt("ts_modulo") as? Number
            if (
                (columns != null) &&
                (rows != null) &&
                (frameDuration != null) &&
                (frameHeight != null) &&
                (frameWidth != null) &&
                (validFrom != null) &&
                (validTo != null) &&
                (tsModulo != null) &&
                (templ != null)
            ) {
                val m = tsModulo.toLong()
                val validRange = validFrom.toLong()..validTo.toLong()

                // Now in seconds, floored to a multiple of ts_modulo. With now 1000 and m 60, this
                // gives 960.
                var lastValid =
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()).let { it - it.mod(m) }
                // Past valid_to this only logs a warning. The range filter below then removes the
                // out-of-range timestamps.
                if (lastValid.toLong() > validTo.toLong()) {
                    Log.w("SplSpritesProblem", "Outside of valid range, refresh not implemented")
                }
                // With duration 300, this is 660, already aligned.
                var firstValid = (lastValid - duration).let { it - it.mod(m) }
                // Stepping by frame_duration 100 gives 660, 760, 860 and 960. Re-flooring to m 60
                // then gives 660, 720, 840 and 960.
                val validTimestamps = firstValid..lastValid step frameDuration.toLong()
                // Path segments starting with "~SEC" hold the access token and are left out
                val urlWithoutSec = splUrl.path.split("/")
                    .filter { !it.startsWith("~SEC") }
                    .joinToString("/")
                // This is the stream URL with the access-token path segments removed. The template
                // is resolved against it by java.net.URL rules.
                val rootUrl =
                    URL(Uri.parse(splUrl.toString()).buildUpon().path(urlWithoutSec).toString())
                // distinct removes timestamps that collapse to the same multiple of m. The filter
                // then keeps only those inside valid_from..valid_to.
                return validTimestamps.map { it - it.mod(m) }.distinct()
                    .filter { it in validRange }.map {
                        // Each aligned timestamp is written into the template's {{UNIX_TIMESTAMP}}
                        // placeholder.
                        templ.replace("{{UNIX_TIMESTAMP}}", it.toString())
                    }
                    .map {
                        URL(rootUrl, it)
                    }
            }
        }
        // A missing config, a missing duration, or any missing field ends here.
        return emptyList()
    }
}
