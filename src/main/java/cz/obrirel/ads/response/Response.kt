/*
 * Common base for ad responses, holding the returned data items and cookies, while each subclass
 * decides isOk.
 */
package cz.obrirel.ads.response

import cz.obrirel.ads.model.Completable

abstract class Response<out T>(
    val data: List<T>,
    private val cookies: List<String>?

) {
    abstract val isOk: Boolean

    /**
     * Keeps only items that implement Completable and whose isComplete() is false; items of other
     * types are skipped.
     */
    val uncompletedData
        get() = data
            .mapNotNull { it as? Completable<*> }
            .filterNot { it.isComplete() }

    /**
     * Equality and hashCode use only data and cookies, so neither the subclass type nor
     * commonResponse is compared.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is Response<*> -> false
        data != other.data -> false
        cookies != other.cookies -> false
        else -> true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + (cookies?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Response{data=$data, cookies=$cookies}"
    }
}
