/*
 * Holds a request outcome, either an HTTP response with a flow of parsed models or an exception
 * with an optional response, and turns it into a Success or Error.
 */
package cz.obrirel.ads.request

import cz.obrirel.ads.model.BaseModel
import cz.obrirel.ads.response.Error
import cz.obrirel.ads.response.Success
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.Flow

public class CommonResponse<T : BaseModel> private constructor(
    private val httpResponse: HttpResponse?,
    flow: Flow<T>?,
    private val exception: Exception?
) {
    public constructor(httpResponse: HttpResponse, flow: Flow<T>):
            this(httpResponse = httpResponse, flow = flow, exception = null)

    public constructor(exception: Exception, httpResponse: HttpResponse?):
            this(httpResponse = httpResponse, flow = null, exception = exception)

    public val data: CommonFlow<T>? = flow?.let(::CommonFlow)

    public suspend fun toAdResponse() =
        run {
            // A missing response gives status 0, which lies outside 200..299.
            val statusCode = httpResponse?.status?.value ?: 0
            // Collects the whole flow here, so an exception thrown by the flow propagates from
            // this call instead of producing an Error.
            val data = data?.toList()
            val cookies = httpResponse?.headers?.getAll(SET_COOKIES_HEADER)

            // Success needs a response, a 2xx status and at least one model, so a 200 with no
            // items falls to Error.
            if (httpResponse != null && statusCode in 200..299 && !data.isNullOrEmpty()) {
                // HTTP response OK
                Success.create(data, cookies, this@CommonResponse)
            } else {
                // error
                Error.create(listOf("Error"), cookies, this@CommonResponse)
            }
        }

    public companion object {
        private const val SET_COOKIES_HEADER = "Set-Cookie"
    }
}
