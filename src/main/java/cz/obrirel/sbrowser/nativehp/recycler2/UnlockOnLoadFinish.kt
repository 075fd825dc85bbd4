/*
 * Calls the callback at once with a null throwable, without suspending.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

internal suspend fun unlockOnLoadFinish(onLoadFinish: (Throwable?) -> Unit) {
    onLoadFinish(null)
}
