/*
 * Reads raw JavaScript resources into strings and keeps each one in a process-wide map keyed by
 * resource ID, so later calls skip the resource read.
 */
package cz.obrirel.sbrowser.browser

import android.content.Context
import android.content.res.Resources
import cz.obrirel.sbrowser.analytics.Analytics
import java.io.IOException

object JavascriptUtils {
    private val javascriptCache = mutableMapOf<Int, String>()

    fun loadJavascript(context: Context, jsRawId: Int): String {
        // A cached script is returned at once; only successful reads are stored, so a failed ID is
        // tried again on every call.
        javascriptCache[jsRawId]?.let { return it }
        return try {
            context.resources.openRawResource(jsRawId).use { stream ->
                val script = stream.bufferedReader().readText()
                javascriptCache[jsRawId] = script
                script
            }
        } catch (e: Resources.NotFoundException) {
            // Each failure is logged as non-fatal and yields an empty string instead of throwing.
            Analytics.logNonFatalException(Exception("JavaScript resource not found with ID: $jsRawId", e))
            ""
        } catch (e: IOException) {
            Analytics.logNonFatalException(Exception("Error reading JavaScript resource with ID: $jsRawId", e))
            ""
        } catch (e: Exception) {
            Analytics.logNonFatalException(Exception("Unexpected error loading JavaScript resource with ID: $jsRawId", e))
            ""
        }
    }
}
