/*
 * Sends a JSON payload to the ad server, using POST by default, and turns the JSON reply into a
 * list of Ad objects. Callers set up an AdRequest.Builder with the method, payload, production or
 * test address and debug flag, then call build. The built request adds JSON Accept and
 * Content-Type headers before delegating to the base PayloadRequest. It also adds a ConsentCookie
 * when a consent string was given. additionalDataWork receives the parsed list and calls parseVast
 * on each ad.
 */
package cz.obrirel.ads.request

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.Ads
import cz.obrirel.ads.request.AdRequest.Builder.AdRequestHttpMethod.Companion.toAdRequestHttpMethod
import cz.obrirel.ads.request.AdRequest.Builder.AdRequestHttpMethod.Companion.toHttpMethod
import cz.obrirel.ads.request.payload.SznJsonObjectPayload
import cz.obrirel.ads.serializers.JsonSerializer
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import unnamed.ConsentCookie

class AdRequest private constructor(
    url: String,
    httpMethod: HttpMethod,
    payload: SznJsonObjectPayload?,
    private val tcString: String?
): PayloadRequest<SznJsonObjectPayload, Ad>(url, httpMethod, payload) {
    companion object {
        const val sAcceptValue: String = "application/json"
        const val sContentTypeValue: String = "application/json; charset=UTF-8"
        private const val EUCONSENT_V2: String = "euconsent-v2"
        /**
         * Address of the ad server; a setting, so that a run can point it at another host.
         */
        @JvmStatic
        var PROD_URL: String = "https://ssp.ads.example/v3/xhr"
        private const val TEST_URL: String = "https://mock.test.ads.example/v1/xhr"
    }

    override suspend fun additionalDataWork(response: List<Ad>) {
        response.forEach {
            it.parseVast()
        }
    }

    override fun initHttpRequestBuilder(httpRequestBuilder: HttpRequestBuilder) {
        addRequestProperty("Accept", sAcceptValue)
        addRequestProperty("Content-Type", sContentTypeValue)

        // Null and empty strings both skip the cookie, so a request without a consent string
        // carries no consent cookie.
        if (!tcString.isNullOrEmpty()) {
            cookies.add(ConsentCookie(tcString))
        }

        super.initHttpRequestBuilder(httpRequestBuilder)
    }

    override fun parseResponse(response: String): List<Ad> {
        // A reply whose Ads model has no ads list yields an empty list rather than null.
        return Ads(JsonSerializer.parseToJsonObject(response)).ads ?: emptyList()
    }

    class Builder : PayloadRequest.Builder<AdRequest, SznJsonObjectPayload, Builder> {
        enum class AdRequestHttpMethod {
            DELETE,
            GET,
            HEAD,
            OPTIONS,
            PATCH,
            POST,
            PUT;

            companion object {
                fun HttpMethod.toAdRequestHttpMethod(): AdRequestHttpMethod = fromHttpMethod(this)
                /**
                 * Only the seven listed methods map. Any other HttpMethod throws
                 * IllegalArgumentException, and so does the copying Builder constructor when given
                 * a request with such a method.
                 */
                fun fromHttpMethod(httpMethod: HttpMethod): AdRequestHttpMethod = when (httpMethod)  {
                    HttpMethod.Delete -> DELETE
                    HttpMethod.Get -> GET
                    HttpMethod.Head -> HEAD
                    HttpMethod.Options -> OPTIONS
                    HttpMethod.Patch -> PATCH
                    HttpMethod.Post -> POST
                    HttpMethod.Put -> PUT
                    else -> {
                        throw IllegalArgumentException("Unsupported HTTP method: $httpMethod")
                    }
                }

                fun AdRequestHttpMethod.toHttpMethod(): HttpMethod = getHttpMethod(this)
                fun getHttpMethod(httpMethod: AdRequestHttpMethod): HttpMethod = when (httpMethod) {
                    DELETE -> HttpMethod.Delete
                    GET -> HttpMethod.Get
                    HEAD -> HttpMethod.Head
                    OPTIONS -> HttpMethod.Options
                    PATCH -> HttpMethod.Patch
                    POST -> HttpMethod.Post
                    PUT -> HttpMethod.Put
                }
            }
        }

        private val adRequestHttpMethod: AdRequestHttpMethod
        private var tcString: String? = null
        private var url: String
        private var debug: String? = null
        private var environmentType: CommonRequestEnvironmentType = CommonRequestEnvironmentType.PROD

        override val instance: Builder
            get() = this

        /**
         * url is a non-null var without an initializer, so it must be assigned here. prod() then
         * assigns the same address again and sets the production environment.
         */
        constructor(adRequestHttpMethod: AdRequestHttpMethod = AdRequestHttpMethod.POST, payload: SznJsonObjectPayload? = null): super(payload) {
            this.adRequestHttpMethod = adRequestHttpMethod
            url = PROD_URL
            prod()
        }

        /**
         * Takes only the HTTP method from the given request. Its address, payload, consent string
         * and debug setting start from the defaults.
         */
        constructor(request: AdRequest, payload: SznJsonObjectPayload? = null):
                this(request.httpMethod.toAdRequestHttpMethod(), payload)

        fun debug(): Builder {
            // The suffix is appended to the address only in build, giving for example the
            // production address followed by "?dbg=1".
            debug = "?dbg=1"
            return this
        }

        fun prod(): Builder {
            url = PROD_URL
            environmentType = CommonRequestEnvironmentType.PROD
            return this
        }

        /**
         * Unlike build, this getter neither appends the debug suffix nor sets environmentType on
         * the new request. Each access creates a new AdRequest.
         */
        override val request: AdRequest get() = AdRequest(
            url,
            adRequestHttpMethod.toHttpMethod(),
            payload,
            tcString)

        fun setPayload(payloadBuilder: SznJsonObjectPayload.Builder): Builder {
            // The payload builder's consent value becomes the request's tcString, which later
            // decides whether a ConsentCookie is added.
            tcString = payloadBuilder.consent
            payload = payloadBuilder.build()
            return this
        }

        fun test(): Builder {
            url = TEST_URL
            environmentType = CommonRequestEnvironmentType.TEST
            return this
        }

        override fun build(): AdRequest {
            // environmentType is set on the built request after construction, since the
            // constructor takes no such parameter.
            return AdRequest(url + (debug ?: ""), adRequestHttpMethod.toHttpMethod(), payload, tcString).also {
                it.environmentType = environmentType
            }
        }
    }
}
