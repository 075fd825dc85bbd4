package cz.obrirel.ads.request

import cz.obrirel.ads.config.KmmBuildConfig
import cz.obrirel.ads.model.BaseModel
import cz.obrirel.ads.utils.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.asFlow
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import unnamed.Cookie
import io.ktor.http.Headers
import io.ktor.client.HttpClient
import io.ktor.http.HttpMethod
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.plugins.HttpTimeout
import io.ktor.serialization.kotlinx.json.DefaultJson
import io.ktor.client.statement.bodyAsText
import io.ktor.serialization.kotlinx.json.json
import io.ktor.client.request.url
import io.ktor.http.userAgent

/**
 * Abstraktní třída, která slouží jako šablona pro provádění společných operací každého požadavku k serveru, jako
 * je volání serveru a zpracování odpovědi.
 *
 * @param T Typ reprezentující model objektu, se kterým pracujeme, musí dědit od BaseModel.
 * @param url Adresa URL, ke které bude požadavek závislý.
 * @param httpMethod Typ metody HTTP, který se má v požadavku použít (např. GET, POST).
 */
abstract class CommonRequest<T : BaseModel, U>(
    val url: String,
    val httpMethod: HttpMethod
) : ICommonRequest<CommonResponse<T>> {

    var environmentType : CommonRequestEnvironmentType = CommonRequestEnvironmentType.PROD

    /**
     * Získaná raw data z odpovědi serveru.
     */
    var rawResponse: U? = null

    /**
     * Mapa uchovávající vlastnosti požadavku.
     */
    private val requestProperties: MutableMap<String, String> = mutableMapOf()

    /**
     * Mapa uchovávající hlavičky požadavku.
     */
    private val headers: MutableMap<String, String> = mutableMapOf()

    /**
     * Seznam uchovávající cookies požadavku.
     */
    val cookies: MutableList<Cookie> = mutableListOf()

    /**
     * Konfigurace builderu HTTP požadavku.
     */
    private val httpRequestBuilder: HttpRequestBuilder.() -> Unit = {
        initHttpRequestBuilder(this)
    }

    companion object {
        private val TAG = CommonRequest::class.simpleName!!

        /**
         * One client is shared by every request instance. All three timeouts use
         * DEFAULT_TIMEOUT_MS.
         */
        private val httpClient = HttpClient(RequestEngine.engine) {
            install(ContentNegotiation) {
                json(DefaultJson)
            }
            install(HttpTimeout) {
                requestTimeoutMillis = DEFAULT_TIMEOUT_MS
                connectTimeoutMillis = DEFAULT_TIMEOUT_MS
                socketTimeoutMillis = DEFAULT_TIMEOUT_MS
            }
        }

        private const val COOKIES_HEADER = "Cookie"

        /**
         * 3000 ms, so 3 seconds each for the whole request, for connecting and for socket
         * inactivity.
         */
        private const val DEFAULT_TIMEOUT_MS = 3000L
    }

    /**
     * Funkce, která přidá vlastnost požadavku.
     */
    fun addRequestProperty(key: String, value: String) {
        // Setting an existing key replaces its value. A header with the same key still overrides
        // it when the request is built.
        this.requestProperties[key] = value
    }

    /**
     * Pokud je potřeba provést po zpracování odpovědi dodatečnou práci s daty, je potřeba tuto metodu přepsat.
     * Metoda je spouštěna v rámci zpracování odpovědi.
     *
     * @param response Data odpovědi, sloužící jako podklad pro další operace/úpravu.
     */
    open suspend fun additionalDataWork(response: List<T>) {
    }

    override suspend fun call(): CommonResponse<T> {
        var tempHttpResponse: HttpResponse? = null
        return try {
            val builder = HttpRequestBuilder()
            builder.url(url)
            httpRequestBuilder(builder)
            val statement = HttpStatement(
                builder = builder,
                client = httpClient
            )
            // tempHttpResponse is set right after this, so a later exception can still be reported
            // with the response.
            val httpResponse = statement.execute()

            //setting it at the beginning so if there happens exception then it can be used in the catch method
            tempHttpResponse = httpResponse

            // By default only 2xx returns normally. Every other range, and codes outside 100..599,
            // end in handleDefaultException unless a subclass overrides the handler.
            when (httpResponse.status.value) {
                in 100..199 -> handleInfoResponse(httpResponse)
                in 200..299 -> handleSuccessfulResponse(httpResponse)
                in 300..399 -> handleRedirectResponse(httpResponse)
                in 400..499 -> handleClientErrorResponse(httpResponse)
                in 500..599 -> handleServerErrorResponse(httpResponse)
                else -> handleDefaultException(httpResponse)
            }
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (ce: CommonRequestException) {
            // Non-2xx statuses arrive here because the default handlers throw
            // CommonRequestException. This catch comes before the general Exception catch, so
            // those statuses become a CommonResponse built from the exception and its response.
            handleInvalidHttpResponse(ce)
        } catch (e: Exception) {
            // The response is null when the failure happens before execute() returns, for example
            // on a connect timeout.
            handleException(tempHttpResponse, e)
        }
    }

    open fun parseHeaders(headers: Headers) {
    }

    /**
     * Zpracování informační odpovědi.
     */
    @Throws(CommonRequestException::class)
    open suspend fun handleInfoResponse(
        response: HttpResponse
    ): CommonResponse<T> {
        return handleDefaultException(response)
    }

    /**
     * Zpracování úspěšné odpovědi.
     */
    @Throws(CommonRequestException::class)
    open suspend fun handleSuccessfulResponse(
        response: HttpResponse
    ): CommonResponse<T> {
        // Any failure here other than cancellation, including one from parseHeaders or
        // additionalDataWork, is rethrown as CommonRequestException carrying the response, so
        // call() routes it to handleInvalidHttpResponse rather than handleException.
        try {
            parseHeaders(response.headers)
            // rawResponse is assigned before parseResponse runs, so it keeps the parsed text even
            // when parseResponse later throws.
            rawResponse = parseTextResponse(response.bodyAsText())
            // The cast is needed because the property is declared U?, while parseResponse takes U.
            @Suppress("UNCHECKED_CAST")
            val parsedResponse = parseResponse(rawResponse as U)
            additionalDataWork(parsedResponse)
            return CommonResponse(response, parsedResponse.asFlow())
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (e: Exception) {
            throw CommonRequestException(response, "Error parsing: ${e.message}")
        }
    }

    /**
     * Zpracování přesměrování.
     */
    @Throws(CommonRequestException::class)
    open suspend fun handleRedirectResponse(
        response: HttpResponse
    ): CommonResponse<T>{
        return handleDefaultException(response)
    }

    /**
     * Zpracování odpovědi obsahující chybu klienta.
     */
    @Throws(CommonRequestException::class)
    open suspend fun handleClientErrorResponse(
        response: HttpResponse
    ):CommonResponse<T> {
        return handleDefaultException(response)
    }

    /**
     * Zpracování odpovědi obsahující chybu serveru.
     */
    @Throws(CommonRequestException::class)
    open suspend fun handleServerErrorResponse(
        response: HttpResponse
    ): CommonResponse<T> {
        return handleDefaultException(response)
    }

    /**
     * This always throws. The declared return type lets handlers return it as an expression.
     */
    @Throws(CommonRequestException::class)
    private fun handleDefaultException(
        httpResponse: HttpResponse
    ): CommonResponse<T> {
        throw CommonRequestException(httpResponse)
    }

    open suspend fun handleInvalidHttpResponse(
        e: CommonRequestException
    ): CommonResponse<T> {
        Log.e(TAG, "Invalid Http Response: ${e.message}")
        return CommonResponse(e, e.httpResponse)
    }

    open suspend fun handleException(
        response: HttpResponse?,
        e: Exception
    ): CommonResponse<T> {
        Log.e(TAG, "Exception: ${e.message}")
        return CommonResponse(e, response)
    }

    abstract fun parseResponse(response: U): List<T>

    abstract fun parseTextResponse(response: String): U

    /**
     * When a key is in both requestProperties and headers, the value from headers wins, because
     * the right-hand map of + takes precedence.
     */
    open fun initHttpRequestBuilder(httpRequestBuilder: HttpRequestBuilder) {
        httpRequestBuilder.method = httpMethod
        // default stuff
        httpRequestBuilder.userAgent(KmmBuildConfig.userAgent)

        // request properties and headers
        (requestProperties + headers).forEach { (key, value) ->
            httpRequestBuilder.headers.append(key, value)
        }
        // cookies
        if (cookies.size > 0) {
            // The Cookie header is only added when the list is non-empty. All cookies go into one
            // header, for example "a=1; b=2".
            httpRequestBuilder.headers.append(COOKIES_HEADER, cookies.joinToString("; "))
        }
    }

    /**
     * Builder třída pro vytvoření požadavku.
     *
     * @param R Typ požadavku, který se má vytvořit.
     * @param B Builder, který bude vytvářet požadavek.
     * @property request Instance požadavku, který se má vytvořit.
     */
    abstract class Builder<R : CommonRequest<*, *>, B : Builder<R, B>> {

        /**
         * Each builder method applies its change to this request, so build() implementations are
         * expected to return it.
         */
        abstract val request: R
        /**
         * Returning instance keeps chained calls typed as the concrete builder B.
         */
        abstract val instance: B

        /**
         * Odstraní dané cookies ze seznamu cookies.
         *
         * @param cookie Cookie pro odstranění.
         * @return Instance B, po odstranění cookies.
         */
        fun removeCookie(cookie: Cookie) = apply {
            // MutableList.remove drops only the first equal cookie. Duplicates added earlier
            // remain.
            request.cookies.remove(cookie)
        }.instance

        /**
         * Přidá daný header do seznamu headerů.
         *
         * @param entry Header pro přidání.
         * @return Instance B, po přidání headeru.
         */
        fun addHeader(entry: Map.Entry<String, String>) = addHeader(entry.key, entry.value)

        /**
         * Přidá daný header do seznamu headerů.
         *
         * @param key Klíč headeru.
         * @param value Hodnota headeru.
         * @return Instance B, po přidání headeru.
         */
        fun addHeader(key: String, value: String) = apply {
            // An existing header with this key is replaced, not appended to.
            request.headers[key] = value
        }.instance

        /**
         * Přidá dané cookies do seznamu cookies.
         *
         * @param cookie Cookie pro přidání.
         * @return Instance B, po přidání cookies.
         */
        fun addCookie(cookie: Cookie) = apply {
            // Cookies are kept in a list, so adding the same cookie twice sends it twice.
            request.cookies.add(cookie)
        }.instance

        /**
         * Přidá dané headery do seznamu headerů.
         *
         * @param headers Headery pro přidání.
         * @return Instance B, po přidání headerů.
         */
        fun addHeader(headers: Map<String, String>) = apply {
            request.headers.putAll(headers)
        }.instance

        /**
         * Přidá dané cookies do seznamu cookies.
         *
         * @param cookies Seznam cookies pro přidání.
         * @return Instance B, po přidání cookies.
         */
        fun addCookie(cookies: Collection<Cookie>) = apply {
            request.cookies.addAll(cookies)
        }.instance

        /**
         * Odstraní daný header ze seznamu headerů.
         *
         * @param entry Header, který bude odstraněn.
         * @return Instance B, po odstranění headeru.
         */
        fun removeHeader(entry: Map.Entry<String, String>) = removeHeader(entry.key)

        /**
         * Odstraní daný header ze seznamu headerů.
         *
         * @param key Key headeru, který bude odstraněn.
         * @return Instance B, po odstranění headeru.
         */
        fun removeHeader(key: String) = apply {
            request.headers.remove(key)
        }.instance

        /**
         * Odstraní dané hlavičky ze seznamu headerů.
         *
         * @param headers Hlavičky, které mají být odstraněny.
         * @return Instance B, po odstranění headerů.
         */
        fun removeHeader(headers: Map<String, String>) = apply {
            // Headers are removed by key only. The values in the map are ignored.
            headers.forEach { removeHeader(it) }
        }.instance

        /**
         * Odstraní dané cookies ze seznamu cookies.
         *
         * @param cookies Seznam cookies pro odstranění.
         * @return Instance B, po odstranění cookies.
         */
        fun removeCookie(cookies: Collection<Cookie>) = apply {
            // removeAll drops every occurrence of each given cookie.
            request.cookies.removeAll(cookies)
        }.instance

        abstract fun build(): R
    }
}
