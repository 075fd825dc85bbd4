/*
 * Keeps tracking requests in a local store and uploads them as gzip-compressed JSON POSTs.
 * addRequest stores each request on a single-thread dispatcher. It then either sends everything at
 * once, when the store reports enough requests or forceSend is set, or restarts a 15-second
 * one-shot timer. A 5-minute periodic timer also runs while the dispatcher is both started and
 * connected. sendAll reads the store in chunks, and getBatches groups each chunk by header.
 * sendBatches tries each batch up to config.attempts times and deletes its request ids only after
 * a successful send.
 */
package cz.obrirel.stats.wastatsclient

import android.content.Context
import android.text.TextUtils
import android.util.Log
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.wastatsclient.db.WARequest
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WARequestDispatcher(
        context: Context,
        private val config: WAConfig,
        private val scope: CoroutineScope
) {
    private val database = WARequestStorage(context)
    /**
     * dispatcher runs the storage writes and timer coroutines in order on one thread, and
     * sendDispatcher does the same for uploads, so two sendAll calls never upload at the same
     * time.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val sendDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    private var periodicSendTimerJob: Job? = null
    private var eventSendTimerJob: Job? = null

    /**
     * Keeps one open batch per header. A batch is closed when the next action does not fit or when
     * it reaches 100 actions. For example, 250 requests with one header that all fit give batches
     * of 100, 100 and 50.
     */
    private fun getBatches(chunkSize: Int): List<WABatch> {
        val requests = database.listRequests(chunkSize)
        val batches = LinkedHashMap<String, WABatch>()
        val outBatches = LinkedList<WABatch>()
        for (request in requests) {
            var batch: WABatch? = batches[request.header]

            // If the request can't be put in the batch, put the batch on the output list and trigger the next request to
            // start a new batch
            if (batch != null && !batch.canPutAction(request.action)) {
                outBatches.add(batch)
                // Removing the closed batch from the map makes the code below open a fresh batch
                // for the same header.
                batches.remove(batch.header)
                batch = null
            }

            if (batch == null) {
                batch = WABatch(request.header)
                batches[batch.header] = batch
            }

            batch.putAction(request.id, request.action)

            // If the batch has enough requests, put it into output batch list
            if (batch.getActionCount() >= 100) {
                outBatches.add(batch)
                batches.remove(batch.header)
            }
        }

        // Put all the rest of batches to the output list
        outBatches.addAll(batches.values)

        return outBatches
    }

    // Return true when successful
    private fun send(batchJsonStr: String): Boolean {
        val fake = config.fake
        val sid = SznStats.sid
        var connection: HttpURLConnection? = null
        var outputStream: GZIPOutputStream
        var code: Int
        try {
            val batchJsonBytes = batchJsonStr.toByteArray()
            if (batchJsonBytes.size >= 1000000) {
                // Treat an oversized batch as sent so that it gets removed
                return true
            }
            // The URL is built before the fake check, so a malformed host throws
            // MalformedURLException, an IOException, and returns false even in fake mode.
            val url = URL(config.host.host)

            if (fake) {
                return true
            }

            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = config.connectionTimeout
            connection.readTimeout = config.readTimeout
            connection.requestMethod = "POST"
            // Accept otevřený v requestu. Přes tuhle hlavičku se nahlašují formáty dat podporované
            // na straně klienta.
            // V tomto případě přeneseme požadavek jako application/json implicitní chování.
            connection.setRequestProperty("Accept-encoding", "gzip")
            connection.setRequestProperty("Content-Encoding", "gzip")
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Accept", "image/gif")
            connection.setRequestProperty("User-Agent", config.userAgent)
            connection.setRequestProperty("Cookie", sid.sidCookie)
            if (config.keepAlive) {
                connection.setRequestProperty("Connection", "keep-alive")
            }
            connection.doOutput = true
            // Input stays on: the JDK's HttpURLConnection refuses responseCode without it.
            connection.doInput = true
            val batchJsonData = batchJsonStr.toByteArray(Charset.forName("UTF-8"))
            // Closing the gzip stream through use writes the gzip trailer before responseCode is
            // read.
            outputStream = GZIPOutputStream(connection.outputStream)
            outputStream.use { it.write(batchJsonData) }

            // Reading responseCode completes the request and waits for the server's reply.
            code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                return false
            }
        } catch (e: IOException) {
            return false
        } catch (e: SecurityException) {
            return false
        } finally {
            connection?.disconnect()
        }

        return true
    }

    /**
     * Runs ceil(count / chunkSize) rounds, so 450 stored requests with the default 200 give 3
     * rounds. On any exception it retries with chunkSize / 5 (200, then 40, 8, 1). At a size below
     * 5 it deletes that many stored requests instead.
     */
    private suspend fun sendAll(chunkSize: Int = DEFAULT_CHUNK_SIZE) {
        withContext(sendDispatcher) {
            try {
                val batchCount = ceil(
                        database.getRequestCount().toDouble() / chunkSize
                ).toInt()

                for (i in 0 until batchCount) {
                    val batches = getBatches(chunkSize)

                    // Sent batches are deleted here, so the next getBatches call reads the
                    // remaining requests. Failed batches stay stored and can be read again.
                    sendBatches(batches)
                }
            } catch (e: Exception) {
                if (chunkSize < 5) {
                    database.deleteRequests(chunkSize)
                } else {
                    sendAll(chunkSize / 5)
                }
            }
        }
    }

    /**
     * The gsid is set only when the sid cookie is non-empty. A batch whose toJson returns null is
     * skipped, and its requests stay stored.
     */
    private fun sendBatches(batches: List<WABatch>) {
        val sid = SznStats.sid

        // Send all batches
        for (b in batches) {
            if (!TextUtils.isEmpty(sid.sidCookie)) {
                b.setGsid(sid)
            }

            val json = b.toJson() ?: continue

            // If config.attempts is 0 or less, the loop never runs and the batch's requests are
            // kept.
            var attemptsLeft = config.attempts
            var status = false

            // Until it's sent or all attempts were used
            while (attemptsLeft > 0 && !status) {
                status = send(json)
                --attemptsLeft
            }

            // Delete the sent requests from the database
            if (status) {
                database.deleteRequests(b.getRequestIds())
            }
        }
    }

    /**
     * Cancelling the previous job means sendAll runs 15 seconds after the latest request that did
     * not trigger an immediate send.
     */
    private fun startNewEventSendTimer() {
        eventSendTimerJob?.cancel()
        eventSendTimerJob = scope.launch(dispatcher) {
            try {
                delay(15000L)
                // The job may have been cancelled while the delay was finishing, so it is checked
                // again before sending.
                if (isActive) {
                    sendAll()
                }
            } catch (e: CancellationException) {
                // Timer was cancelled
            } catch (e: Exception) {
                Log.e("WAStats: RequestDisp", e.toString())
            }
        }
    }

    /**
     * Sends every 5 minutes. The loop ends on cancellation or on a logged exception, and either
     * stops the timer until it is restarted.
     */
    private fun startPeriodicSendTimer() {
        periodicSendTimerJob?.cancel()
        periodicSendTimerJob = scope.launch(dispatcher) {
            try {
                while (true) {
                    delay(300000L)
                    if (isActive) {
                        sendAll()
                    }
                }
            } catch (e: CancellationException) {
                // Timer was cancelled
            } catch (e: Exception) {
                Log.e("WAStats:RequestDisp", e.toString())
            }
        }
    }

    private fun stopNewEventSendTimer() {
        if (eventSendTimerJob != null) {
            eventSendTimerJob?.cancel()
            eventSendTimerJob = null
        }
    }

    private fun stopPeriodicSendTimer() {
        if (periodicSendTimerJob != null) {
            periodicSendTimerJob?.cancel()
            periodicSendTimerJob = null
        }
    }

    @Synchronized
    fun addRequest(request: WARequest, forceSend: Boolean) {
        scope.launch(dispatcher) {
            val sentAll = database.addRequest(request)

            if ((sentAll || forceSend) && isConnected) {
                sendAll()
            } else if (isConnected) {
                startNewEventSendTimer()
            }
        }
    }

    private var isStarted = false
    /**
     * Before start() the value is only stored. After start(), true starts the periodic timer, and
     * false stops both timers.
     */
    var isConnected = false
        set(value) {
            field = value
            if (isStarted) {
                if (value) {
                    startPeriodicSendTimer()
                } else {
                    stopPeriodicSendTimer()
                    stopNewEventSendTimer()
                }
            }
        }

    /**
     * Starts the periodic timer here only when already connected; otherwise the isConnected setter
     * starts it later.
     */
    fun start() {
        isStarted = true
        if (isConnected) {
            startPeriodicSendTimer()
        }
    }

    /**
     * Clearing isStarted first makes later isConnected changes leave the timers stopped.
     */
    fun stop() {
        isStarted = false
        stopPeriodicSendTimer()
        stopNewEventSendTimer()
    }

    companion object {
        private const val TAG = "WARequestDispatcher"

        private const val DEFAULT_CHUNK_SIZE = 200
    }
}
