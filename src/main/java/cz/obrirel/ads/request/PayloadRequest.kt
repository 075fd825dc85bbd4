/*
 * Request that sends an optional payload as its body. Its builder holds that payload until the
 * concrete request is built.
 */
package cz.obrirel.ads.request

import cz.obrirel.ads.model.BaseModel
import cz.obrirel.ads.request.payload.AbstractPayload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod

public abstract class PayloadRequest<P : AbstractPayload<*>, T: BaseModel>(
    url: String,
    httpMethod: HttpMethod,
    public val payload: P?
) : CommonStringRequest<T>(url, httpMethod) {

    public abstract class Builder<
        R: PayloadRequest<*, *>,
        P: AbstractPayload<*>,
        B: Builder<R, P, B>>(
        public var payload: P?
    ) : CommonRequest.Builder<R, B>()

    override fun initHttpRequestBuilder(
        httpRequestBuilder: HttpRequestBuilder
    ) {
        super.initHttpRequestBuilder(httpRequestBuilder)
        /**
         * Runs after the base setup, so the body is added to an already initialised builder; with
         * no payload, null is passed.
         */
        httpRequestBuilder.setBody(payload?.flush())
    }
}
