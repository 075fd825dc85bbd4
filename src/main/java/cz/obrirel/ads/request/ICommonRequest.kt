/*
 * Contract for a request that suspends until it yields its result.
 */
package cz.obrirel.ads.request

public interface ICommonRequest<T> {
    public suspend fun call(): T
}
