/*
 * Request base whose text response passes through unchanged, leaving subclasses to parse the raw
 * String into models.
 */
package cz.obrirel.ads.request

import cz.obrirel.ads.model.BaseModel
import io.ktor.http.HttpMethod

public abstract class CommonStringRequest<T: BaseModel>(
    url: String,
    httpMethod: HttpMethod
) : CommonRequest<T, String>(url, httpMethod) {
    override fun parseTextResponse(response: String): String = response
}
