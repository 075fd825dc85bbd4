/*
 * Defines the contract of an HTTP client: a request describing URL parts, headers and body,
 * methods that turn a request into a job for GET, POST, DELETE or a WebSocket, and callbacks that
 * receive the outcome. A job can run synchronously through execute, which returns a JobResult, or
 * asynchronously through enqueue, which hands the same four kinds of values to an
 * IResponseHandler. WebSocket jobs report events to an IWebSocketListener and send text through
 * sendMessage.
 */
package cz.obrirel.sbrowser.nativehp.http

import android.content.Context
import android.os.Parcelable
import cz.obrirel.sbrowser.nativehp.HOST
import java.io.InputStream
import java.io.Serializable
import java.util.Objects
import org.json.JSONException
import okhttp3.Interceptor
import okio.ByteString
import unnamed.FlagTriple

interface IHttp {

  /**
   * Every getter has a default, so an implementation overrides only what differs; a request
   * overriding nothing targets HOST over https with no paths, queries, headers or body.
   */
  interface IRequest : Serializable, Parcelable {

    fun getProtocol(): String = "https"

    fun getHost(): String = HOST

    fun getPaths(): List<String>? = null

    fun getQueries(): List<Pair<String, Any>>? = null

    fun getHeaders(): List<Pair<String, String>>? = null

    fun getBody(): IRequestBody? = null

  }

  interface IRequestBody : Serializable, Parcelable {

    fun getContentType(): String?

    fun getContent(): String?

  }

  interface IJob : IBaseJob {

    fun execute() : JobResult

    fun enqueue(handler: IResponseHandler)

    /**
     * @return if [IJob] is done it's processing.
     */
    fun isDone(): Boolean

  }

  /**
   * Carries the same four kinds of values that IResponseHandler.handle receives, so the
   * synchronous and callback paths report one shape.
   */
  data class JobResult(
          val responseAbstract: FlagTriple,
          val responseStream: InputStream?,
          val responseHeaders: List<Pair<String, String>>?,
          val responseException: Exception?
  ) {

    override fun toString(): String {
      // Shows the `responseStream` object only; its content is left for the later reader.
      return "JobResult(responseAbstract=$responseAbstract, responseStream=$responseStream, responseHeaders=$responseHeaders, responseException=$responseException)"
    }
  }

  fun interface IResponseHandler {

    fun handle(
      responseAbstract: FlagTriple,
      responseStream: InputStream?,
      responseHeaders: List<Pair<String, String>>?,
      responseException: Exception?
    )

  }

  interface IWebSocketJob : IBaseJob {

    /**
     * Send message via websocket.
     */
    fun sendMessage(message: String): Boolean
  }

  interface IWebSocketListener {

    /**
     * The default only converts each argument to a string and discards it, so a listener that does
     * not override it reacts to nothing; the onFailure default works the same way.
     */
    fun onOpen(
      responseAbstract: FlagTriple,
      responseStream: InputStream?,
      responseHeaders: List<Pair<String, String?>>?,
      responseException: Exception?
    ) {
      Objects.toString(responseAbstract)
      Objects.toString(responseStream)
      Objects.toString(responseHeaders)
      Objects.toString(responseException)
    }

    /**
     * These and the text onMessage default to doing nothing, so a listener overrides only the
     * events it needs.
     */
    fun onClosed(code: Int, reason: String?) {}

    fun onClosing(code: Int, reason: String?) {}

    @Throws(JSONException::class)
    fun onMessage(text: String) {}

    /**
     * Forwards binary messages to [onMessage] as text.
     */
    @Throws(JSONException::class)
    fun onMessage(bytes: ByteString) {
      // The text passed on is the frame's content decoded as UTF-8.
      onMessage(bytes.utf8())
    }

    fun onFailure(
      t: Throwable?,
      responseAbstract: FlagTriple?,
      responseStream: InputStream?,
      responseHeaders: List<Pair<String, String?>>?,
      responseException: Exception?
    ) {
      Objects.toString(t)
      Objects.toString(responseAbstract)
      Objects.toString(responseStream)
      Objects.toString(responseHeaders)
      Objects.toString(responseException)
    }

  }

  interface IBaseJob {

    fun cancel()

    fun isCancel(): Boolean

    fun isExecuted(): Boolean

  }

  fun post(request: IRequest): IJob

  fun get(request: IRequest): IJob

  fun delete(request: IRequest): IJob

  fun obtainWebSocket(request: IRequest, listener: IWebSocketListener): IWebSocketJob

  fun authBearer(context: Context, interceptor: Interceptor?)

  fun authDsCookie(context: Context, interceptor: Interceptor?)

}
