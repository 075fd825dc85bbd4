/*
 * GET request that wraps its whole text response in a single PlainText. Its builder creates the
 * request up front, and build returns that same instance.
 */
package cz.obrirel.ads.request

import cz.obrirel.ads.model.PlainText
import io.ktor.http.HttpMethod

public class TrackRequest(url: String) : CommonStringRequest<PlainText>(url, HttpMethod.Get) {
    override fun parseResponse(response: String): List<PlainText> = listOf(PlainText(response))

    public class Builder(url: String) : CommonRequest.Builder<TrackRequest, Builder>() {
        override val request: TrackRequest = TrackRequest(url)
        override val instance: Builder get() = this
        override fun build(): TrackRequest = request
    }
}
