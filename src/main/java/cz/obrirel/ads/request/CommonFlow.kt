/*
 * Wraps a Flow in a class whose suspend member functions each delegate to the matching
 * kotlinx.coroutines terminal operator, so callers need no extension imports. Each call starts a
 * new collection of the wrapped flow.
 */
package cz.obrirel.ads.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.lastOrNull
import kotlinx.coroutines.flow.reduce
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.flow.singleOrNull
import kotlinx.coroutines.flow.toCollection

public class CommonFlow<T>(public val flow: Flow<T>) {
    public suspend inline fun <R> fold(initial: R, crossinline operation: suspend (acc: R, value: T) -> R): R =
        flow.fold(initial, operation)

    /**
     * Runs the flow only for its side effects and discards every emitted value.
     */
    public suspend fun collect(): Unit =
        flow.collect()

    public suspend fun collectIndexed(action: suspend (index: Int, T) -> Unit) {
        flow.collectIndexed(action)
    }

    /**
     * If a new value arrives before action finishes, the running action is cancelled and action
     * starts again with the newer value.
     */
    public suspend fun collectLatest(action: suspend (T) -> Unit): Unit =
        flow.collectLatest(action)

    public suspend fun first(): T =
        flow.first()

    public suspend fun first(predicate: suspend (T) -> Boolean): T =
        flow.first(predicate)

    public suspend fun firstOrNull(): T? =
        flow.firstOrNull()

    public suspend fun firstOrNull(predicate: suspend (T) -> Boolean): T? =
        flow.firstOrNull(predicate)

    public suspend fun last(): T = flow.last()

    public suspend fun lastOrNull(): T? = flow.lastOrNull()

    public suspend fun reduce(operation: suspend (T, T) -> T): T =
        flow.reduce(operation)

    /**
     * Throws if the flow is empty or emits more than one value, while singleOrNull returns null in
     * both cases.
     */
    public suspend fun single(): T = flow.single()

    public suspend fun singleOrNull(): T? = flow.singleOrNull()

    public suspend fun <C : MutableCollection<in T>> toCollection(destination: C): C =
        flow.toCollection(destination)

    public suspend fun toList(): List<T> = toList(ArrayList<T>())

    public suspend fun toList(destination: MutableList<T>): MutableList<T> =
        flow.toCollection(destination)

    /**
     * LinkedHashSet drops duplicates but keeps first-seen order, so emissions 3, 1, 3 give {3, 1}.
     */
    public suspend fun toSet(): Set<T> = toSet(LinkedHashSet<T>())

    public suspend fun toSet(destination: MutableSet<T>): MutableSet<T> =
        flow.toCollection(destination)

    public suspend fun collect(collector: FlowCollector<T>): Unit = flow.collect(collector)
}
