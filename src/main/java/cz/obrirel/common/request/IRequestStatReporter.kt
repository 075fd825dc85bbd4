package cz.obrirel.common.request

/** Receives how long each request of a client took (see [BaseRequest.requestStatReporters]). */
interface IRequestStatReporter {
    fun reportRequestTime(requestName: String, requestTime: Long)
}
