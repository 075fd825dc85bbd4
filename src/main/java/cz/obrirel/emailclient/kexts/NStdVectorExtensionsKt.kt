/*
 * Kotlin collection-style helpers for native vector wrappers. Each helper walks indices from 0 up
 * to size() and reads elements through at(i), either directly or through the get operator defined
 * here, which delegates to at. Results are copied into Kotlin lists, so later changes to the
 * vector do not show up in them. Mutable vectors also get += appending via push_back.
 */
package cz.obrirel.emailclient.kexts

import cz.obrirel.emailclient.core.jni.datatype.DoubleStdVector
import cz.obrirel.emailclient.core.jni.datatype.Int32tStdVector
import cz.obrirel.emailclient.core.jni.vector.NImmutableStdVector
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector

/**
 * Appends the item at the end of the vector, so vector += x works like push_back(x).
 */
inline operator fun <reified T : Any> NMutableStdVector<T>.plusAssign(item: T) {
    push_back(item)
}

/**
 * The range is built once from size(), so elements added by the callback are not visited.
 */
inline fun <T : Any> NImmutableStdVector<T>.forEach(callback: (T) -> Unit) {
    for (i in 0 until size()) callback(at(i))
}

/**
 * Passes each position with its element, in index order.
 */
inline fun <T : Any> NImmutableStdVector<T>.forEach(callback: (Int, T) -> Unit) {
    for (i in 0 until size()) callback(i, at(i))
}

/**
 * Always returns a new ArrayList; an empty vector gives an empty list.
 */
inline fun <T : Any, R : Any> NImmutableStdVector<T>.map(transform: (T) -> R): List<R> =
    mapTo(ArrayList(), transform)

/**
 * Appends to the given list without clearing it, then returns that same list so calls can be
 * chained.
 */
inline fun <T : Any, R : Any, L : MutableList<in R>> NImmutableStdVector<T>.mapTo(
    list: L,
    transform: (T) -> R
): L {
    for (i in 0 until this.size()) {
        list.add(transform(get(i)))
    }
    return list
}

inline fun <T : Any, R : Any, L : MutableList<R>> NImmutableStdVector<T>.mapToIndexed(
    list: L,
    transform: (Int, T) -> R
): L{
    for (i in 0 until this.size()) {
        list.add(transform(i, get(i)))
    }
    return list
}

/**
 * Null results are dropped, but the index still counts source positions: for [a, b, c] where b
 * maps to null, the list gets f(0, a) then f(2, c).
 */
inline fun <T : Any, R : Any, L : MutableList<R>> NImmutableStdVector<T>.mapToNonNullIndexed(
    list: L,
    transform: (Int, T) -> R?
): L{
    for (i in 0 until this.size()) {
        val result = transform(i, get(i))
        if (result != null){
            list.add(result)
        }
    }
    return list
}

/**
 * Same as mapToNonNull with an index, minus the index; existing list contents are kept.
 */
inline fun <T : Any, R : Any, L : MutableList<R>> NImmutableStdVector<T>.mapToNonNull(
    list: L,
    transform: (T) -> R?
): L{
    for (i in 0 until this.size()) {
        val result = transform(get(i))
        if (result != null){
            list.add(result)
        }
    }
    return list
}

inline fun <T : Any, R : Any> NImmutableStdVector<T>.mapNoNull(transform: (T) -> R?): List<R> =
    mapToNonNull(ArrayList(), transform)

/**
 * Builds a new list on every read, presized to size().toInt(), so each access copies the whole
 * vector.
 */
inline val <T : Any> NImmutableStdVector<T>.items: List<T>
    get() {
        val items = ArrayList<T>(this.size().toInt())
        for (i in 0 until this.size()) {
            items.add(this[i])
        }
        return items
    }

inline fun <T : Any> NImmutableStdVector<T>.filter(predicate: (T) -> Boolean): List<T> {
    val newItems = ArrayList<T>()
    for (i in 0 until this.size()) {
        val item = get(i)
        if (predicate(item)) {
            newItems.add(item)
        }
    }
    return newItems
}

/**
 * Keeps matching elements in vector order, appended after whatever the destination already holds.
 */
inline fun <T : Any, C : MutableList<in T>> NImmutableStdVector<T>.filterTo(
    destination: C,
    predicate: (T) -> Boolean
): C {
    for (i in 0 until this.size()) {
        val item = get(i)
        if (predicate(item)) {
            destination.add(item)
        }
    }
    return destination
}

inline val NImmutableStdVector<*>.isEmpty: Boolean
    get() = this.size() == 0

inline val NImmutableStdVector<*>.isNotEmpty: Boolean
    get() = this.size() > 0

/**
 * Stops at the first match, so later elements are neither read nor tested; null when nothing
 * matches.
 */
inline fun <T : Any> NImmutableStdVector<T>.find(predicate: (T) -> Boolean): T? {
    for (i in 0 until this.size()) {
        val item = this.at(i)
        if (predicate(item)) {
            return item
        }
    }
    return null
}

/**
 * Throws NoSuchElementException on an empty vector instead of calling at(0).
 */
inline fun <T : Any> NImmutableStdVector<T>.first(): T {
    return if (this.isNotEmpty) this[0] else throw NoSuchElementException()
}

inline fun <T : Any> NImmutableStdVector<T>.firstOrNull(): T? {
    return if (this.isNotEmpty) this[0] else null
}

/**
 * The elements in the vector's order, as a list.
 */
@JvmName("getItemsList")
fun <T : Any> NImmutableStdVector<T>.getItems(): List<T> = map { it }

/**
 * Lets vector[i] be written for at(i); bounds handling is whatever at does.
 */
inline operator fun <T : Any> NImmutableStdVector<T>.get(i: Int): T {
    return this.at(i)
}

/**
 * Behaves exactly like find: the first match in index order, or null.
 */
inline fun <T : Any> NImmutableStdVector<T>.firstOrNull(predicate: (T) -> Boolean): T? {
    for (i in 0 until this.size()) {
        val item = this.at(i)
        if (predicate(item)) {
            return item
        }
    }
    return null
}

/**
 * Int32tStdVector and DoubleStdVector have their own forEach because they are separate types, not
 * NImmutableStdVector.
 */
inline fun Int32tStdVector.forEach(callback: (Int, Int) -> Unit) {
    for (i in 0 until this.size()) callback(i, this.at(i))
}

inline fun DoubleStdVector.forEach(callback: (Int, Double) -> Unit) {
    for (i in 0 until this.size()) callback(i, this.at(i))
}
