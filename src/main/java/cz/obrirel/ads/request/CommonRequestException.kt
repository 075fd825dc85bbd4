/*
 * Exception holding the failed HTTP response; with no custom message its text reads like "404: Not
 * Found".
 */
package cz.obrirel.ads.request

import io.ktor.client.statement.HttpResponse

public class CommonRequestException(
    public val httpResponse: HttpResponse,
    customMessage: String? = null
) : Exception(customMessage ?: "${httpResponse.status.value}: ${httpResponse.status.description}")
