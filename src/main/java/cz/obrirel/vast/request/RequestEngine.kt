/*
 * Builds a Dalvik-style User-Agent string from the VM version, Android release and build ID, and
 * holds one shared OkHttp-based Ktor engine.
 */
package cz.obrirel.vast.request

import android.os.Build
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.utils.buildHeaders

object RequestEngine {
    val engine: HttpClientEngine = OkHttp.create {
        buildHeaders { append("User-Agent", getDefaultUserAgent()) }
    }
    val userAgent: String = getDefaultUserAgent()

    fun getDefaultUserAgent(): String {
        val sb = StringBuilder()
        sb.append("Dalvik/")
        sb.append(System.getProperty("java.vm.version"))
        sb.append(" (Linux; U; Android ")
        var version = Build.VERSION.RELEASE
        // An empty release becomes 1.0 and an empty ID drops the Build/ part, e.g. Dalvik/2.1.0
        // (Linux; U; Android 1.0; KMM-VAST).
        sb.append(if (version.isNotEmpty()) version else "1.0")

        val model = Build.ID
        if (model.isNotEmpty()) {
            sb.append(" Build/")
            sb.append(model)
        }
        sb.append("; KMM-VAST)")
        return sb.toString()
    }
}
