/*
 * Sends local sync trees to a remote HAL/JSON sync API over OkHttp and reads server change logs
 * back. The put, delete and deleteTree methods run their requests at once and turn status codes
 * into booleans. The change-log and test-tree calls are wrapped in a Single, so their work runs
 * only on subscribe. JsonHelper builds the request bodies and ChangeLogHelper issues the GET
 * requests. Each request gets a fresh client from createApiClient, with fixed timeouts and
 * redirects disabled. Bodies built by deleteResponse and putResponse are also pushed to
 * notificationSubject before sending, so observers of observeApiRequirements see the exact JSON.
 */
package cz.obrirel.sbrowser.synchro.core

import android.text.TextUtils

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.synchro.hal.HalTree
import cz.obrirel.sbrowser.synchro.hal.HalTreeConverter

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.exceptions.Exceptions
import io.reactivex.subjects.PublishSubject
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient as HttpCallFactory
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response as HttpResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

open class SyncInteractorImpl : SyncInteractor {
  /**
   * Hot subject with no replay: a subscriber sees only payloads emitted after it subscribes, and
   * onNext runs on whichever thread issues the request.
   */
  private val notificationSubject = PublishSubject.create<JsonObject>()

  private val changeLogHelper: ChangeLogHelper
  private val jsonHelper: JsonHelper

  constructor(changeLogHelper: ChangeLogHelper) : this(changeLogHelper, JsonHelper())

  constructor(changeLogHelper: ChangeLogHelper, jsonHelper: JsonHelper) {
    this.changeLogHelper = changeLogHelper
    this.jsonHelper = jsonHelper
  }

  open fun getJsonHelper(): JsonHelper {
    return jsonHelper
  }

  /**
   * Status 204 and 404 both count as success, so removing entries the server no longer has is not
   * an error. Any other code is logged and gives false. An exception also gives false, after a
   * relogin event when ExceptionAnalyzer says the session needs one.
   */
  override fun delete(user: SznUser, path: String?, trees: List<BaseSyncTree.TreeWithData<*, *>>): Boolean {
    if (user == null) return false

    try {
      // use closes the response as soon as the code is read, since the body is never needed.
      val code = deleteResponse(user, path, trees).use { it.code }
      if (code == HttpURLConnection.HTTP_NO_CONTENT || code == HttpURLConnection.HTTP_NOT_FOUND) {
        return true // ok
      } else {
        Analytics.logNonFatalException(Exception("Sync - DELETE failed: $code"))
        return false
      }
    } catch (e: Exception) {
      if (ExceptionAnalyzer.isReloginRequired(e)) {
        Application.sendIccReloginEvent(0, null, false, true)
      }
      return false
    }
  }

  /**
   * Uses the same status rules as delete, but the body is an empty JSON object and the path can be
   * narrowed to this device.
   */
  override fun deleteTree(user: SznUser, path: String?, androidDeviceScoped: Boolean): Boolean {
    if (user == null) return false
    try {
      val resp = deleteTreeResponse(user, path, androidDeviceScoped)
      resp.use {
        val code = resp.code
        if (code == HttpURLConnection.HTTP_NO_CONTENT || code == HttpURLConnection.HTTP_NOT_FOUND) {
          return true // ok
        } else {
          Analytics.logNonFatalException(Exception("Sync - DELETE failed: $code"))
          return false
        }
      }
    } catch (e: Exception) {
      if (ExceptionAnalyzer.isReloginRequired(e)) {
        Application.sendIccReloginEvent(0, null, false, true)
      }
      return false
    }
  }

  private fun deleteTreeResponse(user: SznUser, path: String?, androidDeviceScoped: Boolean): HttpResponse {
    val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

    // Example: path "panels" with androidDeviceScoped true becomes "panels/" plus the Android id.
    // The result is appended straight to URL, so any separator must come from URL or path.
    val urlPtah = path + if (androidDeviceScoped) {"/" + Utils.getAndroidId()} else {""}

    val req = Request.Builder().apply {
      addHeader("Accept", "application/hal+json")
      addHeader("Content-Type", "application/json; charset=utf-8")
      method("DELETE", body)
      url(URL + urlPtah)
    }.build()

    // The call is routed through FirebasePerfOkHttpClient so it is traced. The caller owns the
    // returned response and must close it.
    return FirebasePerfOkHttpClient.execute(createApiClient(user).newCall(req))
  }

  // 13 is the task id handed to DeleteTreeTask for this request
  override fun deleteServerTestTree(user: SznUser, treeId: String): Single<Boolean> =
      Single.just(true).map { dummy -> runDeleteServerTestTree(treeId, user, dummy) }

  /**
   * Exposes the subject only as an Observable, so callers can listen but cannot emit into it.
   */
  override fun observeApiRequirements(): Observable<JsonObject> {
    return notificationSubject
  }

  /**
   * The batch is uploaded and only 204 counts as success. A 200 still returns false and is logged
   * with its own soft-error message. Unlike delete, exceptions that need no relogin are logged
   * too.
   */
  override fun put(user: SznUser, path: String?, list: List<BaseSyncTree.TreeWithData<*, *>>): Boolean {
    if (user == null) return false
    try {
      val resp = putResponse(user, path, list)
      val code = resp.use { it.code }
      if (code == HttpURLConnection.HTTP_NO_CONTENT) { // OK
        return true
      } else {
        if (code == HttpURLConnection.HTTP_OK) { // Soft error but still unsuccessful
          Analytics.logNonFatalException(Exception("Sync - PUT soft failed despite 200: $code"))
          return false
        }
        Analytics.logNonFatalException(Exception("Sync - PUT failed: $code"))
        return false
      }
    } catch (e: Exception) {
      if (ExceptionAnalyzer.isReloginRequired(e)) {
        Application.sendIccReloginEvent(0, null, false, true)
      } else {
        Analytics.logNonFatalException(e)
      }
      return false
    }
  }

  /**
   * Nothing runs until subscribe; then runChangeLog reads the stored revision and fetches changes
   * on the subscribing thread. The Boolean from Single.just is ignored.
   */
  override fun getServerChangeLog(user: SznUser, path: String, dataType: Class<*>): Single<List<ServerChangeLog.ServerChangeLogItem<*>>> {
    return Single.just(true).map { dummy -> runChangeLog(this, path, user, dataType, dummy) }
  }

  /**
   * Deferred in the same way; the full change log is fetched through changeLogHelper when
   * subscribed.
   */
  override fun getServerFullChangeLog(user: SznUser?, path: String): Single<HalTree?> =
      Single.just(true).map { dummy -> runFullChangeLog(this, user, path, dummy) }

  private fun fullChangeLogLambda(user: SznUser?, path: String, dummy: Boolean?): HalTree? {
    return changeLogHelper.getFullSyncChangeLog(user, path)
  }

  /**
   * Example body for one tree: {"keys":[{"key":k,"client_time":t}]}. It is sent as the body of a
   * DELETE.
   */
  private fun deleteResponse(user: SznUser, path: String?, trees: List<BaseSyncTree.TreeWithData<*, *>>): HttpResponse {
    val data = jsonHelper.createDeleteJson(trees)
    notificationSubject.onNext(data)
    val body = data.toString().toRequestBody("application/json".toMediaTypeOrNull())
    val req = Request.Builder().apply {
      addHeader("Accept", "application/hal+json")
      addHeader("Content-Type", "application/json; charset=utf-8")
      method("DELETE", body)
      url(URL + path)
    }.build()

    return FirebasePerfOkHttpClient.execute(createApiClient(user).newCall(req))
  }

  private fun putResponse(user: SznUser, path: String?, list: List<BaseSyncTree.TreeWithData<*, *>>): HttpResponse {
    val data = jsonHelper.createPutJson(list)
    notificationSubject.onNext(data)
    val body = data.toString().toRequestBody("application/json".toMediaTypeOrNull())
    val req = Request.Builder().apply {
      addHeader("Accept", "application/hal+json")
      addHeader("Content-Type", "application/json; charset=utf-8")
      // The upload uses POST, although the public method is named put.
      post(body)
      url(URL + path)
    }.build()

    return FirebasePerfOkHttpClient.execute(createApiClient(user).newCall(req))
  }

  /**
   * Thrown when incremental sync is impossible: no stored revision, or a 303 from the server.
   * changeLogLambda rethrows it unwrapped so callers can catch it by type.
   */
  open class FullSyncException : Exception()

  interface IJsonHelper {
    fun createDeleteJson(trees: List<BaseSyncTree.TreeWithData<*, *>>): JsonObject

    fun createPutJson(list: List<BaseSyncTree.TreeWithData<*, *>>): JsonObject
  }

  open class JsonHelper : IJsonHelper {

    /**
     * Example: two trees give {"keys":[{"key":k1,"client_time":t1},{"key":k2,"client_time":t2}]};
     * an empty list gives {"keys":[]}.
     */
    override fun createDeleteJson(trees: List<BaseSyncTree.TreeWithData<*, *>>): JsonObject {
      val json = JsonObject()
      val keys = JsonArray()

      for (tree in trees) {
        val key = JsonObject()
        key.add(KEY_KEY, JsonPrimitive(tree.tree.key))
        key.add(KEY_CLIENT_TIME, JsonPrimitive(tree.tree.clientTime))
        keys.add(key)
      }
      json.add(KEY_KEYS, keys)

      return json
    }

    /**
     * Each entry is whatever toSyncJson returns for its tree, so the item shape is defined there.
     */
    override fun createPutJson(list: List<BaseSyncTree.TreeWithData<*, *>>): JsonObject {
      val json = JsonObject()
      val keys = JsonArray()

      for (tree in list) {
        val key = tree.toSyncJson()
        keys.add(key)
      }
      json.add(KEY_KEYS, keys)

      return json
    }

  }

  /**
   * Performs the GET requests for incremental and full change logs. Both force the network and
   * bypass any HTTP cache.
   */
  open class ChangeLogHelper {
    // a 303 response means that a full sync is needed
    open fun getChangeLog(user: SznUser, path: String, revision: String?, dataType: Class<*>): List<ServerChangeLog.ServerChangeLogItem<*>>? {
      val httpUrl: HttpUrl? = try {
        (URL + path).toHttpUrl()
      } catch (e: IllegalArgumentException) {
        null
      }
      val urlBuilder = httpUrl!!.newBuilder()

      urlBuilder.addQueryParameter(KEY_OPERATION, OP_CHANGELOG)
      // Example: path "favorites" and revision "42" request URL + "favorites?op=changelog&rev=42".
      urlBuilder.addQueryParameter(KEY_REVISION, revision)

      val req = Request.Builder().apply {
        addHeader("Accept", "application/hal+json")
        addHeader("Content-Type", "application/json; charset=utf-8")
        cacheControl(CacheControl.FORCE_NETWORK)
        url(urlBuilder.build())
      }.build()

      val resp = FirebasePerfOkHttpClient.execute(SyncInteractorImpl.getApiClient(user).newCall(req))

      if (resp == null) return null

      val code = resp.code
      // Non-200 responses are closed here because only a 200 body is read below.
      if (code != HttpURLConnection.HTTP_OK) resp.close()

      // A 303 reaches this check as a status only because createApiClient disables redirect
      // following.
      if (code == HttpURLConnection.HTTP_SEE_OTHER) {
        throw FullSyncException()
      }

      // Any other non-200 status is logged and ends the call with an exception.
      if (code != HttpURLConnection.HTTP_OK) {
        val exception = Exception("Sync - CHANGELOG failed: $code")
        Analytics.logNonFatalException(exception)
        throw Exception()
      }

      // Lines are joined without newlines, which does not change the meaning of the JSON.
      val br = BufferedReader(InputStreamReader(resp.body!!.byteStream()))
      val sb = StringBuilder()

      var theString: String? = br.readLine()

      while (theString != null) {
        sb.append(theString)
        theString = br.readLine()
      }
      br.close()

      // The cast to Class<Nothing> only satisfies the generic signatures. The item class itself
      // comes from BaseSyncDAO.getDataClazz for dataType.
      @Suppress("UNCHECKED_CAST")
      return ServerChangeLog.parse<Nothing, Nothing>(sb.toString(), BaseSyncDAO.getDataClazz<Nothing, Nothing>(dataType as Class<Nothing>))
    }

    /**
     * A 200 body is parsed into a HalTree. A 404 returns null without logging, and other codes are
     * logged and return null. Exceptions thrown while reading or parsing are caught and also give
     * null, with a relogin event when one is required.
     */
    open fun getFullSyncChangeLog(user: SznUser?, path: String): HalTree? {
      val httpUrl: HttpUrl? = try {
        (URL + path).toHttpUrl()
      } catch (e: IllegalArgumentException) {
        null
      }
      val urlBuilder = httpUrl!!.newBuilder()

      urlBuilder.addQueryParameter(KEY_OPERATION, OP_FULLSYNC)

      val req = Request.Builder().apply {
        addHeader("Accept", "application/hal+json")
        addHeader("Content-Type", "application/json; charset=utf-8")
        cacheControl(CacheControl.FORCE_NETWORK)
        url(urlBuilder.build())
      }.build()

      val resp = FirebasePerfOkHttpClient.execute(SyncInteractorImpl.getApiClient(user!!).newCall(req))

      try {
        val code = resp.code

        if (code == HttpURLConnection.HTTP_OK) {
          val br = BufferedReader(InputStreamReader(resp.body!!.byteStream()))
          val sb = StringBuilder()

          var theString: String? = br.readLine()

          while (theString != null) {
            sb.append(theString)
            theString = br.readLine()
          }

          br.close()
          // Before parsing, "value": null becomes "value": {"value": null} and "value": "" becomes
          // "value": {}. Both forms are handled, with and without a space after the colon, so
          // these value fields reach HalTreeConverter as objects.
          return HalTreeConverter.parseSafely(sb.toString()
              // wrap null values into objects
              .replace("\"" + KEY_VALUE + "\": null", "\"" + KEY_VALUE + "\": {\"" + KEY_VALUE + "\": null}")
              .replace("\"" + KEY_VALUE + "\":null",
                  "\"" + KEY_VALUE + "\":{\"" + KEY_VALUE + "\":null}")
              // replace empty string values with empty objects
              .replace("\"" + KEY_VALUE + "\": \"\"", "\"" + KEY_VALUE + "\": {}")
              .replace("\"" + KEY_VALUE + "\":\"\"", "\"" + KEY_VALUE + "\":{}"))
        } else {
          // A 404 is treated as an expected outcome and is not logged.
          if (code != HttpURLConnection.HTTP_NOT_FOUND) {
            Analytics.logNonFatalException(Exception("Sync - FULLSYNC failed: $code"))
          }
          resp.close()
          return null
        }
      } catch (e: Exception) {
        if (ExceptionAnalyzer.isReloginRequired(e)) {
          Application.sendIccReloginEvent(0, null, false, true)
        } else {
          Analytics.logNonFatalException(Exception("FullSyncChangelog HalTree parsing exception"))
        }
      }

      return null
    }
  }

  companion object {
    /** The sync API's base address, a setting (a run points it at this machine). */
    @JvmStatic
    var URL = "https://sync.example/api/v3/"

    /**
     * Connection and read timeouts.
     */
    private val READ_TIMEOUT = 60000 // 1 minute

    /**
     * Both timeouts are in milliseconds and are converted to Long in createApiClient.
     */
    private val CONNECTION_TIMEOUT = 15000 // 15 seconds

    /**
     * These JSON field and query parameter names are shared by the helpers above.
     */
    private val KEY_OPERATION = "op"
    private val KEY_REVISION = "rev"
    private val KEY_CLIENT_TIME = "client_time"
    private val KEY_KEY = "key"
    private val KEY_KEYS = "keys"
    private val KEY_VALUE = "value"
    private val OP_CHANGELOG = "changelog"
    private val OP_FULLSYNC = "fullsync"

    /**
     * Called from the Single in deleteServerTestTree. dummy is the ignored value from Single.just.
     */
    @JvmStatic
    fun runDeleteServerTestTree(treeId: String, user: SznUser, dummy: Boolean?): Boolean {
      return deleteServerTestTree(treeId, user, dummy)
    }

    /**
     * Sends a DELETE with an empty body to URL + treeId. Any response counts as success whatever
     * its status, and only a thrown error gives false.
     */
    private fun deleteServerTestTree(treeId: String, user: SznUser, dummy: Boolean?): Boolean {
      val httpUrl: HttpUrl? = try {
        (URL + treeId).toHttpUrl()
      } catch (e: IllegalArgumentException) {
        null
      }
      val url = httpUrl!!.newBuilder().build()

      val req = Request.Builder().apply {
        addHeader("Content-Type", "application/json; charset=utf-8")
        method("DELETE", ByteArray(0).toRequestBody())
        url(url)
      }.build()

      return try {
        FirebasePerfOkHttpClient.execute(createApiClient(user).newCall(req)).close()
        true // ok
      } catch (e: Throwable) {
        false // failed
      }
    }

    /**
     * Its dataType parameter is really the Boolean from Single.just, passed through unused.
     */
    @JvmStatic
    fun runFullChangeLog(caller: SyncInteractorImpl, user: SznUser?, path: String, dataType: Boolean?): HalTree? {
      return caller.fullChangeLogLambda(user, path, dataType)
    }

    @JvmStatic
    fun runChangeLog(caller: SyncInteractorImpl, path: String, user: SznUser, dataType: Class<*>, dummy: Boolean?): List<ServerChangeLog.ServerChangeLogItem<*>>? {
      return changeLogLambda(caller, path, user, dataType, dummy)
    }

    /**
     * FullSyncException passes through unchanged. Any other Throwable goes through
     * Exceptions.propagate, which rethrows RuntimeExceptions and Errors as they are and wraps
     * checked exceptions, so the throw is allowed inside the Single's map.
     */
    private fun changeLogLambda(caller: SyncInteractorImpl, path: String, user: SznUser, dataType: Class<*>, dummy: Boolean?): List<ServerChangeLog.ServerChangeLogItem<*>>? {
      try {
        val syncMeta = SyncMetaStorage.getInstance().getMeta(path, user.userId)
        val revision = syncMeta.revision

        // TextUtils.isEmpty treats null and zero length alike. Either case forces a full sync
        // without sending any request.
        if (TextUtils.isEmpty(revision)) {
          throw FullSyncException() // throw immediately, we cannot get anything as we do not have revision

        } else {
          return caller.changeLogHelper.getChangeLog(user, path, revision, dataType)
        }
      } catch (e: FullSyncException) {
        throw e
      } catch (e: Throwable) {
        throw Exceptions.propagate(e)
      }
    }

    /**
     * Builds a new client on each call, from the user's authenticated client with sync scopes and
     * DsCookie auth. Redirects are off so a 303 reaches getChangeLog instead of being followed.
     */
    private fun createApiClient(user: SznUser): HttpCallFactory {
      val httpClient = OkHttpClientFactory
          .create(
              user, ScopeFactory.createScopesForSync(), SznAuthMethod.DsCookie)
          .newBuilder()
      httpClient.readTimeout(READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
      httpClient.connectTimeout(CONNECTION_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
      httpClient.followRedirects(false)

      return httpClient.build()
    }

    /**
     * Public entry used by ChangeLogHelper; every call builds a separate client.
     */
    @JvmStatic
    fun getApiClient(user: SznUser): HttpCallFactory {
      return createApiClient(user)
    }
  }
}
