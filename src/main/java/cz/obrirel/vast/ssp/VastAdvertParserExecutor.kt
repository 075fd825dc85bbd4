/*
 * Queues VAST parse jobs, from a URI or inline XML, on one background thread. Each job only
 * launches an IO coroutine that asks Vast to parse, so parses can overlap and callbacks arrive on
 * IO threads in no fixed order.
 */
package cz.obrirel.vast.ssp

import cz.obrirel.vast.Vast
import cz.obrirel.vast.model.VastTagModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object VastAdvertParserExecutor {
    private val TAG = VastAdvertParserExecutor::class.java.name
    private val EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun parseUri(uri: String, advertStartAtMs: Long, callback: Callback?) {
        EXECUTOR.execute(Command(callback, uri, advertStartAtMs, false))
    }

    @JvmStatic
    fun parseXml(xml: String, advertStartAtMs: Long, callback: Callback?) {
        EXECUTOR.execute(Command(callback, xml, advertStartAtMs, true))
    }

    class Command(
        private val callback: Callback?,
        private val data: String,
        private val advertStartAtMs: Long,
        private val isXml: Boolean,
    ) : Runnable {
        override fun run() {
            CoroutineScope(Dispatchers.IO).launch {
                val model = if (isXml) {
                    Vast.parseFromXml(data)
                } else {
                    Vast.parseFromUri(data)
                }

                callback?.let {
                    // The start time is stamped only when a callback exists, and a failed parse
                    // still reaches it as null.
                    model?.startTimeMs = advertStartAtMs
                    it.handle(model)
                }
            }
        }
    }

    interface Callback {
        /**
         * Receives the parsed model, or null when parsing gave nothing.
         */
        fun handle(vast: VastTagModel?)
    }
}
