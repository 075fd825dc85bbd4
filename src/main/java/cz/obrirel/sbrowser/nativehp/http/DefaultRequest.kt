/*
 * Holds the parts of one HTTP request (protocol, host, path segments, query pairs, header pairs
 * and an optional body) and lets it travel inside a Parcel. The Builder collects the parts through
 * chained setters, and build() turns them into a DefaultRequest. Protocol and host must be set
 * before build(). writeToParcel and Creator.createFromParcel work as a pair and must handle fields
 * in the same order: protocol, host, paths, queries, headers, body. The nested body type carries
 * the text content with its content type and is parcelled by the Parcelize plugin.
 */
package cz.obrirel.sbrowser.nativehp.http

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * [IHttp.IRequest] Implementation
 */
data class DefaultRequest(
        private val protocol: String,
        private val host: String,
        private val paths: List<String>?,
        private val queries: List<Pair<String, Any>>?,
        private val headers: List<Pair<String, String>>?,
        private val body: IHttp.IRequestBody?
) : IHttp.IRequest {

  class Builder {

    /**
     * Both are lateinit, so build() throws UninitializedPropertyAccessException if setProtocol or
     * setHost was never called.
     */
    private lateinit var protocol: String
    private lateinit var host: String
    private var paths: List<String>? = null
    private var queries: List<Pair<String, Any>>? = null
    private var headers: List<Pair<String, String>>? = null
    private var body: DefaultRequestBody? = null

    fun setProtocol(protocol: String): Builder {
      this.protocol = protocol
      return this
    }

    fun setHost(host: String): Builder {
      this.host = host
      return this
    }

    fun setPaths(paths: List<String>?): Builder {
      this.paths = paths
      return this
    }

    fun setPaths(vararg paths: String) = setPaths(paths.asList())

    fun setQueries(queries: List<Pair<String, Any>>?): Builder {
      this.queries = queries
      return this
    }

    fun setQueries(vararg queries: Pair<String, Any>) = setQueries(queries.asList())

    fun setHeaders(headers: List<Pair<String, String>>?): Builder {
      this.headers = headers
      return this
    }

    fun setHeaders(vararg headers: Pair<String, String>) = setHeaders(headers.asList())

    /**
     * Reuses the body already held, so a second call keeps the same body and only replaces its
     * content; the content type stays at the body's default.
     */
    fun setRequestContent(content: String): Builder {
      this.body = saveBody().run {
        contentValue = content
        this
      }
      return this
    }

    /**
     * Only protocol and host are required here; every other part may stay null.
     */
    fun build(): IHttp.IRequest {
      return DefaultRequest(protocol, host, paths, queries, headers, body)
    }

    private fun saveBody(): DefaultRequestBody {
      return body ?: DefaultRequestBody()
    }
  }

  companion object {
    @JvmField
    val CREATOR = Creator()
  }

  override fun getProtocol(): String = protocol

  override fun getHost(): String = host

  override fun getPaths(): List<String>? = paths

  override fun getQueries(): List<Pair<String, Any>>? = queries

  override fun getHeaders(): List<Pair<String, String>>? = headers

  override fun getBody(): IHttp.IRequestBody? = body

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(protocol)
    dest.writeString(host)
    dest.writeStringList(paths)
    // Each nullable list is written as a flag, 0 for null and 1 otherwise, then, if present, a
    // count and each pair through Java serialization. For two query pairs the parcel gets 1, 2,
    // pair, pair; for null it gets only 0. Both values in each pair must be serializable for
    // writeSerializable to succeed.
    if (queries == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      queries.size.let {
        dest.writeInt(it)
        repeat(it) {
          dest.writeSerializable(queries[it])
        }
      }
    }
    if (headers == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      headers.size.let {
        dest.writeInt(it)
        repeat(it) {
          dest.writeSerializable(headers[it])
        }
      }
    }
    dest.writeParcelable(body, flags)
  }

  @Parcelize
  data class DefaultRequestBody(
      var contentTypeValue: String = "application/json; charset=utf-8",
      var contentValue: String? = null
  ) : IHttp.IRequestBody {

    override fun getContentType(): String = contentTypeValue

    /**
     * Throws IllegalStateException when no content was set, so a body made without
     * setRequestContent cannot be read.
     */
    override fun getContent(): String = contentValue ?: throw IllegalStateException()

  }

  class Creator : Parcelable.Creator<DefaultRequest> {
    override fun newArray(size: Int): Array<DefaultRequest?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): DefaultRequest? {
      // Constructor arguments are evaluated left to right, which matches the write order in
      // writeToParcel; paths come back null when a null list was written.
      return DefaultRequest(
              parcel.readString()!!,
              parcel.readString()!!,
              parcel.createStringArrayList(),
              if (parcel.readInt() != 0)
                parcel.readInt().let { count ->
                  ArrayList<Pair<String, Any>>(count).apply {
                    repeat(count) {
                      add(parcel.readSerializable() as Pair<String, Any>)
                    }
                  }
                } else {
                null
              },
              if (parcel.readInt() != 0)
                parcel.readInt().let { count ->
                  ArrayList<Pair<String, String>>(count).apply {
                    repeat(count) {
                      add(parcel.readSerializable() as Pair<String, String>)
                    }
                  }
                } else {
                null
              },
              parcel.readParcelable(DefaultRequest::class.java.classLoader)
      )
    }
  }
}
