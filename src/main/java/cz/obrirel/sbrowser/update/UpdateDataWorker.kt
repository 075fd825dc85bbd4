/*
 * Downloads a JSON update description in a background WorkManager job and stores the parsed result
 * in PersistentConfig. updateIfNeeded schedules the job, and doWork skips the download while the
 * stored timestamp is still fresh. load reads the whole response and hands it to parseData. Any
 * failure gives null, which doWork turns into Result.failure without touching stored state. On
 * success the timestamp and data are saved, and an ICC event carries the update state to
 * listeners.
 */
package cz.obrirel.sbrowser.update

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.openConnectionWithUA
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.icc.IccApplication
import cz.obrirel.sbrowser.persistance.PersistentConfig

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

import org.json.JSONObject

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * Worker that downloads the update data and stores it in [PersistentConfig].
 */
class UpdateDataWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {
        /**
         * Returns without scheduling until the OAuth migration flag is set. Each call enqueues a
         * new one-time request that waits for a connected network; repeated runs stay cheap
         * because doWork skips fetching while the data is fresh.
         */
        @JvmStatic
        fun updateIfNeeded(context: Context) {
            val isDone = PersistentConfig.getInstance(context).isMigrationToOAuthDone
            if (!isDone) {
                return
            }
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request = OneTimeWorkRequest.Builder(UpdateDataWorker::class.java).setConstraints(constraints).build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Returns null on any failure. A non-200 status is logged and then thrown into the catch
         * below, while I/O errors are caught without logging. The finally block disconnects the
         * connection whenever one was opened.
         */
        private fun load(): UpdateData? {
            var connection: HttpURLConnection? = null
            return try {
                val url = URL(DATA_URL)
                connection = url.openConnectionWithUA()
                connection.requestMethod = "GET"
                connection.doOutput = false
                connection.doInput = true
                // Gives up after 15 s without a connection or 20 s without data, and the resulting
                // exception ends in the null return.
                connection.connectTimeout = 15000
                connection.readTimeout = 20000
                connection.addRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.addRequestProperty("Accept", "application/json")
                val responseCode = connection.responseCode
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    val e = Exception("Could not get update data: $responseCode")
                    Analytics.logNonFatalException(e)
                    throw e
                }
                val br = BufferedReader(
                    InputStreamReader(connection.inputStream))
                // readLine drops line breaks, so the body is joined into one line; JSON parsing
                // does not depend on them.
                val sb = StringBuilder()
                var inputLine: String?
                while (br.readLine().also { inputLine = it } != null) {
                    sb.append(inputLine)
                }
                br.close()
                parseData(sb.toString())
            } catch (e: Exception) {
                null
            } finally {
                connection?.disconnect()
            }
        }

        /**
         * enabled, version and postponeDays are required: a missing or mistyped key throws, is
         * logged and gives null. changelog is optional, and if it is absent or JSON null no
         * changes are added. Otherwise each entry is added in array order, so ["a","b"] adds a,
         * then b.
         */
        private fun parseData(dataStr: String): UpdateData? {
            return try {
                val json = JSONObject(dataStr)
                val enabled = json.getBoolean("enabled")
                val version = json.getInt("version")
                val postponeDays = json.getInt("postponeDays")
                val result = UpdateData(enabled, version, postponeDays)
                if (json.has("changelog")
                    && !json.isNull("changelog")) {
                    val changeLog =
                        json.getJSONArray("changelog")
                    for (i in 0 until changeLog.length()) {
                        result.addChange(changeLog.getString(i))
                    }
                }
                result
            } catch (e: Exception) {
                Analytics.logNonFatalException(e)
                null
            }
        }

        /** Where the update file is served from; a run may point it elsewhere. */
        @JvmStatic
        var DATA_URL = "https://download.example/software/conf/update-sbrowser-android.json"
    }

    // *************************************************************************
    // Worker overrides
    // *************************************************************************
    override fun doWork(): Result {
        // Reports success without fetching while the data is fresh; 43200000 ms is 12 × 60 × 60 ×
        // 1000.
        val persistentConfig = PersistentConfig.getInstance(this.applicationContext)
        // Data is refreshed at most every 12 hours
        if (Utils.isExpired(persistentConfig.updateDataTime, 43200000L)) {
            val newData = load()
            if (newData == null) {
                // The timestamp stays unchanged, so the next run tries the download again.
                return Result.failure()
            }
            persistentConfig.updateDataTime =
                Calendar.getInstance().timeInMillis
            persistentConfig.updateData = newData
            // The state is computed after the new data is stored, and the event is sent only when
            // a fresh download succeeded.
            IccApplication.icc.send(
                Icc.IccEvent(Application.ICC_UPDATE_DATA_LOADED).add("state", UpdateManager.getState(applicationContext)))
        }
        return Result.success()
    }
}
