package cz.obrirel.sbrowser.nativehp.http

import unnamed.HttpUrlBuilder
import unnamed.MediaTypeParser
import unnamed.MediaTypes
import unnamed.RequestBodies
import unnamed.RequestBuilder2

object RequestBuilderFactory {

    /**
     * `getContent()` may throw, as `DefaultRequestBody` does with no content. Such an exception
     * propagates out of `createRequestBuilder`.
     */
    private fun requestBodyFactory(body: IHttp.IRequestBody): MediaTypes {
        val content = body.getContent()
        val mediaType = MediaTypeParser.parse(body.getContentType())
        return RequestBodies.create(content, mediaType)
    }

    fun createRequestBuilder(request: IHttp.IRequest, requestMethod: Int): RequestBuilder2 {
        val requestBuilder = RequestBuilder2()
        requestBuilder.url = HttpUrlBuilder().apply {
            request.let {
                scheme(it.getProtocol())
                host(it.getHost())
                it.getPaths()?.forEach {
                    // Each list entry is pushed as one segment, in list order.
                    pushPathSegment(0, it.length, it, false, false)
                }
                it.getQueries()?.forEach {
                    // Query values of any type are sent as their `toString()` form.
                    addQueryParameter(it.first, it.second?.toString())
                }
            }
        }.build()

        // Headers with a null value are skipped rather than added.
        request.getHeaders()?.forEach({
            val headers = it.second
            if (headers != null) {
                requestBuilder.addHeader(it.first, headers)
            }
        })

        // Method codes are 1 for GET, 2 for POST and 3 for DELETE. Any other code throws
        // `IllegalArgumentException`.
        return when (requestMethod) {
            // GET
            1 -> requestBuilder.also {
                it.get()
            }

            // POST
            2 -> requestBuilder.also {
                // POST needs a body; a missing one throws `IllegalArgumentException`.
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
            3 -> requestBuilder.also {
                val method = request.getBody()
                // DELETE attaches a body only when the request has one.
                it.method("DELETE", method?.let { requestBodyFactory(it) })
            }

            else -> throw IllegalArgumentException()
        }
    }
}
