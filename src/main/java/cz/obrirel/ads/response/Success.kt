/*
 * Represents a successful ad response, whose isOk check also strips null items from the data list
 * in place.
 */
package cz.obrirel.ads.response

import cz.obrirel.ads.request.CommonResponse

open class Success<T> @JvmOverloads protected constructor(
    data: List<T>,
    cookies: List<String>?,
    val commonResponse: CommonResponse<*>? = null
) : Response<T>(data, cookies) {
    /**
     * For example, data [a, null, b] becomes [a, b] and isOk is true, while data [null] becomes
     * empty and isOk is false; reading isOk can therefore change data.
     */
    override val isOk: Boolean
        get() {
            // Drops null items when the data list is mutable
            (data.iterator() as? MutableIterator<T>)?.let { iterator ->
                while (iterator.hasNext()) {
                    if (iterator.next() == null) {
                        iterator.remove()
                    }
                }
            }
            return data.isNotEmpty()
        }

    override fun toString(): String = "Success{} ${super.toString()}"

    companion object {
        /**
         * The two overloads let callers omit commonResponse, which then stays null.
         */
        fun <T> create(
            data: List<T>,
            cookies: List<String>?
        ) = Success<T>(
            data = data,
            cookies = cookies
        )

        fun <T> create(
            data: List<T>,
            cookies: List<String>?,
            commonResponse: CommonResponse<*>
        ) = Success<T>(
            data = data,
            cookies = cookies,
            commonResponse = commonResponse,
        )
    }

}
