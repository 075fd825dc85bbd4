/*
 * A () -> T whose work lives in invokeOrThrow; calling it directly throws.
 */
package cz.obrirel.sbrowser.async

abstract class ThrowingFunction<T>: () -> T {
    override fun invoke(): T {
        throw RuntimeException("Throwing function neinvokovat naprimo")
    }

    @Throws(Exception::class)
    abstract fun invokeOrThrow(): T
}
