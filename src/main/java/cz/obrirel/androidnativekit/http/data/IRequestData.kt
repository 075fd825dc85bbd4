package cz.obrirel.androidnativekit.http.data

/**
 * Request payload that can report emptiness and open itself as a stream with a length.
 */
interface IRequestData {

    /**
     * Checks if data is empty
     *
     * @return true if data is empty
     */
    fun isEmpty(): Boolean

    /**
     * @return InputStreamData
     */
    fun open(): InputStreamData
}
