/*
 * Turns an IHttp.IRequest into an OkHttp Request.Builder for GET, POST or DELETE. The URL is built
 * from the host, protocol, path segments and query pairs. Headers are then copied, and the request
 * method decides whether a body is required, optional or ignored.
 */
package cz.obrirel.sbrowser.nativehp.http

import cz.obrirel.sbrowser.nativehp.REQUEST_METHOD_DELETE
import cz.obrirel.sbrowser.nativehp.REQUEST_METHOD_GET
import cz.obrirel.sbrowser.nativehp.REQUEST_METHOD_POST
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object RequestBuilderFactory {

    /**
     * An unparsable or null content type gives a null media type, so the body is sent without one.
     */
    private fun requestBodyFactory(body: IHttp.IRequestBody): RequestBody {
        val content = body.getContent()
        val mediaType = body.getContentType()?.toMediaTypeOrNull()
        return content!!.toRequestBody(mediaType)
    }

    fun createRequestBuilder(request: IHttp.IRequest, requestMethod: Int): Request.Builder {
        val requestBuilder = Request.Builder()
        requestBuilder.url(HttpUrl.Builder().apply {
            request.let {
                // A host setting may name its own scheme and port (a server on this machine).
                val base = "${it.getHost()}/".toHttpUrlOrNull()
                scheme(base?.scheme ?: it.getProtocol())
                host(base?.host ?: it.getHost())
                base?.let { url -> port(url.port) }
                // Each entry becomes one encoded segment, so a slash inside an entry is escaped
                // instead of splitting it.
                it.getPaths()?.forEach {
                    addPathSegment(it)
                }
                it.getQueries()?.forEach {
                    addQueryParameter(it.first, it.second?.toString())
                }
            }
        }.build())

        // Headers with a null value are skipped; addHeader keeps repeated names as separate
        // entries.
        request.getHeaders()?.forEach({
            val headers = it.second
            if (headers != null) {
                requestBuilder.addHeader(it.first, headers)
            }
        })

        return when (requestMethod) {
            // GET
            REQUEST_METHOD_GET -> requestBuilder.also {
                it.get()
            }

            // POST
            REQUEST_METHOD_POST -> requestBuilder.also {
                // POST requires a body, and without one an IllegalArgumentException is thrown; a
                // body whose content is null fails inside requestBodyFactory.
                val body = request.getBody()
                if (body != null) {
                    val factory = requestBodyFactory(body)
                    if (factory != null) {
                        it.post(factory)
                    } else {
                        throw IllegalArgumentException()
                    }
                } else {
                    throw IllegalArgumentException()
                }
            }

            // DELETE
            REQUEST_METHOD_DELETE -> requestBuilder.also {
                val method = request.getBody()
                // DELETE sends the body when one is present and sends none otherwise.
                it.method("DELETE", method?.let { requestBodyFactory(it) })
            }

            else -> throw IllegalArgumentException()
        }
    }
}
