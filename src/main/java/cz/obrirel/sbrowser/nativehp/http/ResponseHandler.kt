/*
 * Turns an HTTP job result into a parsed value: it logs any response exception, runs the caller's
 * parser over the response stream and returns null when there is no stream or parsing throws, in
 * which case the exception is recorded in Crashlytics.
 */
package cz.obrirel.sbrowser.nativehp.http

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.InputStream
import kotlin.io.use

internal object ResponseHandler {

    fun <T> handle(tag: String, method: String, jobResult: IHttp.JobResult, parser: (InputStream) -> T?): T? {
        jobResult.responseException?.let {
            Log.e(tag, "$method: ${jobResult.responseAbstract}", it)
        }
        val sb = StringBuffer(jobResult.responseAbstract.toString())
        @Suppress("UNCHECKED_CAST") (jobResult.responseHeaders as Collection<Pair<String, String>>?)?.takeIf { it.isNotEmpty() }?.also {
            sb.append("\n${it.joinToString { h -> "${h.first}: ${h.second}" }}")
        }
        val data = try {
            // use closes the stream once the parser returns or throws.
            jobResult.responseStream?.use { parser(it) }
        } catch (e: Exception) {
            sb.append("\n$e")
            FirebaseCrashlytics.getInstance().recordException(e)
            // A failing parser yields null, just as a missing stream does.
            null
        }
        data?.also {
            sb.append("\n${"$it".trim()}")
        }
        return data
    }
}
