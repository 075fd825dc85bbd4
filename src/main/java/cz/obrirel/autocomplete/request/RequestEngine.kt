/*
 * Supplies one shared OkHttp-backed Ktor engine for requests, plus a Dalvik-style User-Agent built
 * from the VM version, Android release and build id. The engine is created once, when the object
 * initializes, on the IO dispatcher with ten threads. configure runs on that config before
 * OkHttpEngine is constructed.
 */
package cz.obrirel.autocomplete.request

import android.annotation.SuppressLint
import android.os.Build

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.engine.okhttp.OkHttpEngine
import io.ktor.http.HeadersBuilder
import io.ktor.util.CaseInsensitiveMap
import kotlinx.coroutines.Dispatchers

/**
 * HTTP engine creator for requests
 */
@Suppress("DEPRECATION_ERROR")
internal object RequestEngine {

    /**
     * Recomputed on every read, giving "Dalvik/<vm> (Linux; U; Android <release> Build/<id>;
     * KMM-AUTOCOMPLETE)"; "1.0" stands in for an empty release, and the Build segment is dropped
     * when the id is empty.
     */
    val defaultUserAgent: String
        @SuppressLint("HardwareIds")
        get() {
            val builder = StringBuilder()

            builder.append("Dalvik/")
            builder.append(System.getProperty("java.vm.version"))
            builder.append(" (Linux; U; Android ")

            val version = Build.VERSION.RELEASE
            builder.append(
                if (version.isNotEmpty()) {
                    version
                } else {
                    // default to "1.0"
                    "1.0"
                }
            )

            val id = Build.ID
            if (id.isNotEmpty()) {
                builder.append(" Build/")
                builder.append(id)
            }

            builder.append("; KMM-AUTOCOMPLETE)")

            return builder.toString()
        }


    /**
     * Captured once at object initialization, so later reads do not re-query the system properties
     * as defaultUserAgent does.
     */
    val userAgent: String = defaultUserAgent

    val engine: HttpClientEngine

    init {
        val config = OkHttpConfig()
        config.dispatcher = Dispatchers.IO
        config.threadsCount = 10
        configure(config)
        engine = OkHttpEngine(config)
    }

    private fun configure(config: OkHttpConfig) {
        // Builds the default headers; the resulting map is not used further
        val builder = HeadersBuilder(12).apply {
            append("User-Agent", defaultUserAgent)
        }
        val headers: MutableMap<String, List<String>> = CaseInsensitiveMap()
        for ((key, value) in builder.entries()) {
            // Each header's value list is copied element by element into the case-insensitive map.
            val copy = ArrayList<String>(value.size)
            for (i in 0 until value.size) {
                copy.add(value[i])
            }
            headers[key] = copy
        }
    }
}
