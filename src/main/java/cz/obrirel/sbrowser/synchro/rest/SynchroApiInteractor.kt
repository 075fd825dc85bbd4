/*
 * Builds and synchronously sends the HTTP requests that sync favorites and passwords with the sync
 * service, returning each raw response to the caller. Each instance owns one OkHttp client, built
 * once in init from the user's DS cookie auth and sync scopes. Every public method builds either a
 * query URL or a JSON body with a "keys" array, adds HAL JSON headers and executes the call
 * through the Firebase Performance wrapper. Favorite calls target FAV_TREE and password calls
 * target PWD_TREE. Password uploads first pass through private builders that add one parent entry
 * per domain and realm and encrypt each password.
 */
package cz.obrirel.sbrowser.synchro.rest

import android.content.Context
import android.text.TextUtils

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.model.Pwd
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.synchro.core.SyncInteractorImpl
import cz.obrirel.sbrowser.synchro.fav.FavSynchroColor
import cz.obrirel.sbrowser.synchro.pwd.PwdCipher
import cz.obrirel.sbrowser.synchro.pwd.PwdKey

import java.util.Calendar
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient as HttpCallFactory
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response as HttpResponse
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Holds no sync state beyond the client, so the same instance can be reused for any mix of
 * favorite and password calls.
 */
class SynchroApiInteractor(
        user: SznUser) {
    /**
     * Shared by every request method, so all calls carry the same auth, timeouts and retry policy.
     */
    private val client: HttpCallFactory
    private val shouldLog = true


    init {
        // newBuilder derives a separate client from the factory's one, so the timeouts and retry
        // setting below apply only to this client.
        val builder = OkHttpClientFactory.create(user, ScopeFactory.createScopesForSync(), SznAuthMethod.DsCookie).newBuilder()
        // Both timeouts are stored in milliseconds in the companion, hence the MILLISECONDS unit:
        // 60000 ms read, 15000 ms connect.
        builder.readTimeout(READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        builder.connectTimeout(CONNECTION_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        // Failed connections are not retried
        builder.retryOnConnectionFailure(false)

        client = builder.build()
    }

    /**
     * Builds one favorite entry: the tree position (key, parent_key, predecessor_key) and
     * client_time at top level, with title, url, special and color nested under "value".
     */
    private fun createFavPutJson(favorite: Favorite): JsonObject? {
        val value = JsonObject()
        value.addProperty("title", favorite.title)
        value.addProperty("url", favorite.url)
        value.addProperty("special", favorite.special)
        // Folders send an explicit JSON null color, while other favorites send their color
        // converted by FavSynchroColor.
        if (favorite.isFolder()) {
            value.add("color", JsonNull.INSTANCE)

        } else {
            value.addProperty("color", FavSynchroColor.create(favorite.color))
        }

        val json = JsonObject()
        json.addProperty("key", favorite.key)
        json.addProperty("parent_key", favorite.parentKey)
        json.addProperty("predecessor_key", favorite.predKey)
        json.addProperty(KEY_CLIENT_TIME, favorite.clientTime)
        json.add("value", value)
        return json
    }

    /**
     * Builds one password-tree entry; a null or empty password yields an empty "value" object,
     * which is how parent entries are sent.
     */
    @Throws(Exception::class)
    private fun createPutPwdJson(context: Context, time: Long,
                                 key: String?,
                                 parentKey: String?,
                                 predecessorKey: String?,
                                 password: String?): JsonObject? {
        var password = password
        val json = JsonObject()
        // A non-positive time means no timestamp was supplied, so the current time is used; for
        // example, 0 becomes now.
        json.addProperty(KEY_CLIENT_TIME, if (time <= 0) Calendar.getInstance().timeInMillis else time)
        json.addProperty("key", key)
        json.addProperty("parent_key", parentKey)
        json.addProperty("predecessor_key", predecessorKey)

        val value = JsonObject()
        if (!TextUtils.isEmpty(password)) {
            // The entry key is passed to the cipher together with the password. A null result
            // throws, which aborts building the whole request body.
            val encryptionResult = PwdCipher.encrypt(context, key, password!!)
            if (encryptionResult == null) {
                throw Exception()
            } else {
                // Only the encrypted form and its encryption version are sent; the plain password
                // never reaches the JSON.
                password = encryptionResult.password
                value.addProperty("password", password)
                value.addProperty("encryption", encryptionResult.version)
            }
        }
        json.add("value", value)
        return json
    }

    /**
     * Flattens the passwords into a "keys" array in which each domain/realm parent entry appears
     * once, just before its first child.
     */
    @Throws(Exception::class)
    private fun createPutPwdsBody(context: Context, keys: List<Pwd>): String {
        val json = JsonObject()

        val array = JsonArray()
        // Holds the parent keys already emitted, so parents shared by several passwords are not
        // duplicated.
        val cache = HashSet<String>()
        // One timestamp is shared by every parent entry and by children without a modified date.
        val now = Calendar.getInstance().timeInMillis
        for (k in keys) {
            // The child key comes from username, domain and realm, and the parent key from domain
            // and realm only. Two passwords for the same domain and realm therefore produce three
            // entries: parent, child, child.
            val key = PwdKey.create(k.username, k.domain, k.realm)
            val parent = PwdKey.create(k.domain, k.realm)
            if (!cache.contains(parent)) {
                cache.add(parent)
                array.add(createPutPwdJson(context, now, parent, null, null, null))
            }
            // The child's client_time is its modified date when present, otherwise the shared now.
            array.add(createPutPwdJson(context, if (k.modifiedDate != null) k.modifiedDate.time else now, key, parent, null, k.password))
        }

        json.add("keys", array)

        return json.toString()
    }

    /**
     * Sends one DELETE carrying a body that lists each favorite's key and client_time, so several
     * favorites are removed in a single call.
     */
    fun deleteFavorites(keys: List<Favorite>): HttpResponse? {
        val json = JsonObject()
        val array = JsonArray()
        for (k in keys) {
            val keyJson = JsonObject()
            keyJson.addProperty(KEY_CLIENT_TIME, k.clientTime)
            keyJson.addProperty("key", k.key)
            array.add(keyJson)
        }
        json.add("keys", array)
        val jsonString = json.toString()
        val body = jsonString.toRequestBody("application/json".toMediaTypeOrNull())
        Timber.d("Deleting favorite.")
        var httpUrl: HttpUrl? = null
        try {
            httpUrl = FAV_TREE.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            // An unparsable address leaves httpUrl null
        }
        val url = httpUrl!!.newBuilder().build()
        val builder = Request.Builder()
        builder.addHeader("Accept", "application/hal+json")
        builder.addHeader("Content-Type", "application/json; charset=utf-8")
        // method is used because the DELETE must carry a JSON body, which the plain delete
        // shortcut doesn't cover for a String body.
        builder.method("DELETE", body)
        builder.url(url)
        val request = builder.build()
        return FirebasePerfOkHttpClient.execute(client.newCall(request))
    }

    /**
     * Deletes one password entry, addressed by its key as a path segment under PWD_TREE; the body
     * carries only the current time as client_time.
     */
    fun deletePwd(key: String): HttpResponse? {
        val changeClientTime = Calendar.getInstance().timeInMillis
        Timber.d("Deleting pwd.")
        var httpUrl: HttpUrl? = null
        try {
            httpUrl = PWD_TREE.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            // An unparsable address leaves httpUrl null
        }
        val builder = httpUrl!!.newBuilder()
        // The key is encoded here, so the segment is added as already encoded
        val encodedKey = Utils.urlEncode(key)
        builder.addEncodedPathSegment(encodedKey)
        val url = builder.build()

        val json = JsonObject()
        json.add(KEY_CLIENT_TIME, JsonPrimitive(changeClientTime))
        val jsonString = json.toString()
        val body = jsonString.toRequestBody("application/json".toMediaTypeOrNull())
        val requestBuilder = Request.Builder()
        requestBuilder.addHeader("Accept", "application/hal+json")
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8")
        requestBuilder.method("DELETE", body)
        requestBuilder.url(url)
        val request = requestBuilder.build()
        return FirebasePerfOkHttpClient.execute(client.newCall(request))
    }

    /**
     * Requests favorite changes after a given revision as op=changelog plus rev; addQueryParameter
     * encodes the revision value.
     */
    fun getChangelogFavorites(revision: String): HttpResponse? {
        Timber.d("Getting changelog.")
        var httpUrl: HttpUrl? = null
        try {
            httpUrl = FAV_TREE.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            // An unparsable address leaves httpUrl null
        }
        val builder = httpUrl!!.newBuilder()
        builder.addQueryParameter(KEY_OPERATION, OP_CHANGELOG)
        builder.addQueryParameter(KEY_REVISION, revision)
        val url = builder.build()
        val requestBuilder = Request.Builder()
        requestBuilder.addHeader("Accept", "application/hal+json")
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8")
        requestBuilder.get()
        requestBuilder.url(url)
        val request = requestBuilder.build()
        return FirebasePerfOkHttpClient.execute(client.newCall(request))
    }

    /**
     * Requests the whole favorite tree with op=fullsync and no revision.
     */
    fun getFullFavoritesSync(): HttpResponse? {
        Timber.d("Full fav sync.")
        var httpUrl: HttpUrl? = null
        try {
            httpUrl = FAV_TREE.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            // An unparsable address leaves httpUrl null
        }
        val builder = httpUrl!!.newBuilder()
        builder.addQueryParameter(KEY_OPERATION, OP_FULLSYNC)
        val url = builder.build()
        val requestBuilder = Request.Builder()
        requestBuilder.addHeader("Accept", "application/hal+json")
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8")
        requestBuilder.get()
        requestBuilder.url(url)
        val request = requestBuilder.build()
        return FirebasePerfOkHttpClient.execute(client.newCall(request))
    }

    /**
     * Fetches one password entry with a GET to PWD_TREE followed by the encoded key.
     */
    fun getPwd(key: String): HttpResponse? {
        Timber.d("Obtaining pwd.")
        var httpUrl: HttpUrl? = null
        try {
            httpUrl = PWD_TREE.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            // An unparsable address leaves httpUrl null
        }
        val builder = httpUrl!!.newBuilder()
        // The key is encoded here, so the segment is added as already encoded
        val encodedKey = Utils.urlEncode(key)
        builder.addEncodedPathSegment(encodedKey)
        val url = builder.build()
        val requestBuilder = Request.Builder()
        requestBuilder.addHeader("Accept", "application/hal+json")
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8")
        requestBuilder.get()
        requestBuilder.url(url)
        val request = requestBuilder.build()
        return FirebasePerfOkHttpClient.execute(client.newCall(request))
    }

    /**
     * The first call asks for a full sync, and later calls ask only for the key list (op=keys).
     */
    fun getTree(isFirstCall: Boolean): HttpResponse? {
        Timber.d("Obtaining tree of pwds.")
        val op = if (isFirstCall) OP_FULLSYNC else OP_KEYS
        var httpUrl: HttpUrl? = null
        try {
            httpUrl = PWD_TREE.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            // An unparsable address leaves httpUrl null
        }
        val builder = httpUrl!!.newBuilder()
        builder.addQueryParameter(KEY_OPERATION, op)
        val url = builder.build()
        val requestBuilder = Request.Builder()
        requestBuilder.addHeader("Accept", "application/hal+json")
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8")
        requestBuilder.get()
        requestBuilder.url(url)
        val request = requestBuilder.build()
        return FirebasePerfOkHttpClient.execute(client.newCall(request))
    }

    /**
     * Uploads the favorites as one POST to FAV_TREE, with one entry per favorite in list order.
     */
    fun putFavorites(favs: List<Favorite>): HttpResponse? {
        Timber.d("Puting favs.")
        val json = JsonObject()
        val array = JsonArray()
        for (f in favs) {
            array.add(createFavPutJson(f))
        }

        json.add("keys", array)
		var jsonString = json.toString()
        val body = jsonString.toRequestBody("application/json".toMediaTypeOrNull())

        val requestBuilder = Request.Builder()
        requestBuilder.addHeader("Accept", "application/hal+json")
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8")
        requestBuilder.post(body)

        // The address is handed over as a string, so Request.Builder parses it here and throws
        // IllegalArgumentException if it isn't a valid HTTP URL.
        val url = FAV_TREE
        requestBuilder.url(url)
        val request = requestBuilder.build()
        return FirebasePerfOkHttpClient.execute(client.newCall(request))
    }

    /**
     * Encryption failures from the body builder propagate as exceptions before any request is
     * sent.
     */
    @Throws(Exception::class)
    fun putPasswords(pwds: List<Pwd>): HttpResponse? {
        Timber.d("Puting pwds.")
		// The application context is used because the cipher needs a Context and this class
		// doesn't keep one.
		val jsonString = createPutPwdsBody(Application.getAppContext(), pwds)

        val body = jsonString.toRequestBody("application/json".toMediaTypeOrNull())

        val requestBuilder = Request.Builder()
        requestBuilder.addHeader("Accept", "application/hal+json")
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8")
        requestBuilder.post(body)
        val url = PWD_TREE
        requestBuilder.url(url)
        val request = requestBuilder.build()
        return FirebasePerfOkHttpClient.execute(client.newCall(request))
    }

    /**
     * OP_CHANGELOG, OP_FULLSYNC and KEY_OPERATION are public, while the remaining names stay
     * private to this class.
     */
    companion object {
        const val KEY_OPERATION = "op"
        private const val KEY_REVISION = "rev"
        private const val KEY_CLIENT_TIME = "client_time"
        /**
         * Both trees are getters, so SyncInteractorImpl.URL is read on every access instead of
         * once at class load.
         */
        private val FAV_TREE get() = SyncInteractorImpl.URL + "fav"
        private val PWD_TREE get() = SyncInteractorImpl.URL + "pwd"
        private const val OP_KEYS = "keys"
        const val OP_CHANGELOG = "changelog"
        const val OP_FULLSYNC = "fullsync"

        /**
         * Values are in milliseconds: 15 seconds to connect and 60 seconds between reads.
         */
        private const val CONNECTION_TIMEOUT = 15000
        private const val READ_TIMEOUT = 60000
    }

}
