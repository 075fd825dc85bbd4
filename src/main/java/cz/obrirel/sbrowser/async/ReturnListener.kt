package cz.obrirel.sbrowser.async

/**
 * Async calls exactly one of these per run, after the function finishes.
 */
interface ReturnListener<T> {
    /**
     * Voláno na mainthreadu
     */
    fun onError(exception: Exception)

    /**
     * Voláno na mainthreadu
     */
    fun onReturn(result: T)
}
