/*
 * Runs background work that pushes locally queued read-later changes to the server and reloads the
 * local list, or sends a login event carrying the read-later cookie and, when available, an access
 * token. Callers enqueue one-time WorkManager jobs through the companion helpers, which require a
 * connected network, and doWork picks the task from the input data. Uploading sends each pending
 * item through ReadLaterInteractorImpl and then removes it, saves it or counts a failure via the
 * DAO. The login sync posts an event and stores any returned rl cookie in PersistentConfig and
 * Utils.
 */
package cz.obrirel.sbrowser.readlater

import android.content.Context
import android.text.TextUtils

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterInteractorImpl
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponse
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponseItem
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.ReadLaterItem
import cz.obrirel.sbrowser.model.dao.ReadLaterItemDAO
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.user.UserProvider

import java.io.IOException

import kotlin.math.max

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

open class ReadLaterPostWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    companion object {
        /**
         * The integer stored under this input-data key selects the task, and doWork acts only on
         * the two task codes below.
         */
        private const val KEY_TASK = "task"
        private const val TASK_UPLOAD = 0
        private const val TASK_SYNC_SESSION = 1

        private fun getReadLaterItemDAO(): ReadLaterItemDAO {
            return BaseDatabase.getInstance().readLaterItemDAO()
        }

        @JvmStatic
        fun syncWithLoggedUser(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // This marks the job as the login sync, and uploadAll differs only in the task code it
            // stores.
            val data = workDataOf(KEY_TASK to TASK_SYNC_SESSION)
            val request = OneTimeWorkRequestBuilder<ReadLaterPostWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        @JvmStatic
        fun uploadAll(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val data = workDataOf(KEY_TASK to TASK_UPLOAD)
            val request = OneTimeWorkRequestBuilder<ReadLaterPostWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }

    private val interactor = ReadLaterInteractorImpl(Application.getGson())
    private val persistentConfig = PersistentConfig.getInstance(context)

    override fun doWork(): Result {
        // A missing or unknown task code (default -1) is only logged. Every branch ends in
        // success, so WorkManager does not retry this job.
        when (inputData.getInt(KEY_TASK, -1)) {
            TASK_UPLOAD -> {
                uploadItems()
            }
            TASK_SYNC_SESSION -> {
                syncWithLoggedUserInternal()
            }
            else -> {
                Timber.w("Task is not valid.")
            }
        }

        return Result.success()
    }

    /**
     * Every pending item is tried even after a failure, but the server refresh below runs only
     * when all of them succeeded.
     */
    fun uploadItems() {
        var result = true
        val items = getChangelog()
        items.forEach {
            if (!sendChangeLogByItem(it)) {
                result = false
            }
        }
        if (result) {
            // Fetches up to 25 unarchived items and applies them with clearDb set. If fewer come
            // back, archived items fill in, with at least 16 requested: 20 returned gives max(16,
            // 5) = 16, and 3 returned gives 22.
            val responseData = getDataFromServer(25, false)
            if (responseData.valid) {
                apply(responseData.readLaterResponseItems, true, false)
                val count = responseData.readLaterResponseItems.size
                if (count < 25) {
                    val extraResponseData =
                        getDataFromServer(
                            max(
                                16,
                                25 - count
                            ), true
                        )
                    if (extraResponseData.valid) {
                        apply(extraResponseData.readLaterResponseItems, false, true)
                    }
                }
            }
        }
    }

    private fun apply(items: List<ReadLaterResponseItem>, clearDb: Boolean, setArchived: Boolean) =
        getReadLaterItemDAO().apply(items, clearDb, setArchived)

    /**
     * Pending changes are rows whose request column holds one of the three verbs. A null result
     * becomes an empty list, so an empty queue goes straight to the refresh.
     */
    private fun getChangelog(): List<ReadLaterItem> =
        getReadLaterItemDAO().getByQuery(
            "request='POST' OR request='PATCH' OR request='DELETE'"
        ).orEmpty()

    private fun getDataFromServer(resultCount: Int, archived: Boolean): ReadLaterResponse {
        return interactor.readLaterRequest("", resultCount, archived)
    }

    private fun sendChangeLogByItem(item: ReadLaterItem): Boolean {

        var valid = true

        // A PATCH of an item unknown to the server has to be created first
        if (TextUtils.isEmpty(item.readLaterId) && item.request == "PATCH") {
            // The item is sent as a POST first to create it. On success the request goes back to
            // PATCH and takes the server id, and that PATCH is then sent below.
            item.request = "POST"

            val itemResponse = interactor.sendReadLaterItem(item)
            valid = itemResponse.valid
            if (valid) {
                item.request = "PATCH"
                item.readLaterId = itemResponse.item.id
            }
        }

        // response stays null only when the create step above failed and the item was not sent
        // again.
        var response: ReadLaterInteractorImpl.ReadLaterPostResponse? = null
        if (valid) {
            response = interactor.sendReadLaterItem(item)
            valid = response.valid
        }

        if (!valid) {
            // Failures are counted on the item, and an item whose count already stands at 5 is
            // deleted instead of kept. For example, counts 0..4 are incremented, while at 5 the
            // check 5 + 1 > 5 drops the item.
            if (item.failureCount + 1 > 5) {
                getReadLaterItemDAO().delete(item)
            } else {
                item.incrementFailureCount()
            }
        } else {
            // On success the row leaves the queue: DELETE removes it, PATCH marks it archived and
            // read and clears the request, and POST clears the request and stores the id the
            // server returned.
            when (item.request) {
                "DELETE" -> {
                    getReadLaterItemDAO().delete(item)
                }
                "PATCH" -> {
                    item.archived = true
                    item.readed = true
                    item.request = ""
                    getReadLaterItemDAO().save(item)
                }
                "POST" -> {
                    item.request = ""
                    if (response != null) {
                        item.readLaterId = response.item.id
                    }
                    getReadLaterItemDAO().save(item)
                }
            }
        }

        return valid
    }

    /**
     * The cookie header always carries the stored read-later id, and the ds access token is
     * appended only when a user is signed in and a token comes back.
     */
    private fun syncWithLoggedUserInternal() {
        // This local instance shadows the persistentConfig field, and it is the one whose
        // read-later id is updated below.
        val persistentConfig = PersistentConfig.getInstance(applicationContext)
        var cookieHeader = "rl=${persistentConfig.getReadLaterId()}"
        val user = UserProvider.getUserProvider(Application.getAppContext()).currentUser
        if (user != null) {

            val accessToken = SbrowserAccountManager.getManager(applicationContext).obtainAccessTokenBlocking(
                user,
                ScopeFactory.createScopesForLogin()
            )
            accessToken?.let {
                cookieHeader += "; ds=$accessToken"
            }
        }

        var response: Response? = null
        val requestBody = JSONObject().apply {
            try {
                put("name", "login")
            } catch (ex: JSONException) {
                Timber.e(ex)
            }
        }
        val httpClient = OkHttpClientFactory.getClient()
        // The POST runs synchronously through the Firebase Performance OkHttp wrapper. An
        // IOException is only printed and leaves response null, so no cookie is updated.
        try {
            response = FirebasePerfOkHttpClient.execute(
                httpClient.build()
                    .newCall(
                        Request.Builder()
                            .url("https://www.portal.example/api/v2/readlater/event")
                            .post(requestBody.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                            .addHeader("Cookie", cookieHeader)
                            .build()
                    )
            )
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        // use closes the response once its Set-Cookie headers have been read.
        response?.use {
            updateRlCookie(it.headers.values("Set-Cookie"), persistentConfig)
        }
    }

    /**
     * Each Set-Cookie that starts with rl= yields the text up to the first ';' and after the first
     * '='. For example, "rl=a=b; Path=/" gives a=b. If several cookies match, each is stored in
     * turn, so the last one wins.
     */
    private fun updateRlCookie(cookies: List<String?>, config: PersistentConfig) {
        for (cookie in cookies) {
            if (cookie != null && cookie.startsWith("rl=")) {
                val value = cookie.split(";", limit = 2)[0].split("=", limit = 2)[1]
                config.setReadLaterId(value)
                Utils.setRlCookie(value)
            }
        }
    }


}
