/*
 * Shared helpers that format parsed URLs, write Android log output filtered by a level threshold,
 * and wrap an image in a canvas.
 */
package unnamed

import android.graphics.Canvas
import android.util.Log

object LogUtils {
    @JvmField
    var logLevel = 3

    @JvmStatic
    fun parseUrl(urlString: String): ParsedUrl {
        return UrlParsing.takeFrom(UrlComposer(), urlString).build()
    }

    @JvmStatic
    fun hostAndPort(url: ParsedUrl): String {
        return buildString {
            append(url.host)
            append(':')
            // A specifiedPort of 0 means no port was given, so the protocol's default is used. For
            // example, host h with port 0 under a protocol whose default is 443 gives h:443.
            append(if (url.specifiedPort != 0) url.specifiedPort else url.protocol.defaultPort)
        }
    }

    @JvmStatic
    fun buildPathAndQuery(url: ParsedUrl): String = buildString {
        val encodedPath = url.encodedPath.value
        val encodedQuery = url.encodedQuery.value
        val trailingQuery = url.trailingQuery

        // Adds a leading slash only to a non-blank path that lacks one. For example, path a/b with
        // query x=1 gives /a/b?x=1.
        if (!encodedPath.isBlank() && !encodedPath.startsWith("/")) {
            append('/')
        }
        append(encodedPath)

        // With trailingQuery set, the question mark is written even when the query is empty. An
        // empty path then gives just ?.
        if (encodedQuery.isNotEmpty() || trailingQuery) {
            append("?")
        }
        append(encodedQuery)
    }

    @JvmStatic
    fun isLoggable(level: Int, tag: String?): Boolean {
        // Logs when the level reaches the local threshold, or when the platform's per-tag setting
        // allows it.
        return logLevel <= level || Log.isLoggable(tag, level)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        if (LogUtils.isLoggable(6, tag)) {
            Log.e(tag, message)
        }
    }

    @JvmStatic
    fun logErrorWithCause(tag: String, message: String, cause: Throwable) {
        if (LogUtils.isLoggable(6, tag)) {
            Log.e(tag, message, cause)
        }
    }

    @JvmStatic
    fun logWarning(tag: String, message: String) {
        if (LogUtils.isLoggable(5, tag)) {
            Log.w(tag, message)
        }
    }

    @JvmStatic
    fun logWarningWithCause(tag: String, message: String, cause: Throwable) {
        if (LogUtils.isLoggable(5, tag)) {
            Log.w(tag, message, cause)
        }
    }

    @JvmStatic
    fun PixelImage.toComposeCanvasWrapper(): CanvasWrapper {
        val emptyCanvas: Canvas = CanvasDefaults.emptyCanvas
        // The new canvas draws into the Android bitmap produced from this image.
        return CanvasWrapper().also { wrapper -> wrapper.nativeCanvas = Canvas(BitmapConversions.toAndroidBitmap(this)) }
    }
}
