/*
 * When enabled, removes the entry for key from the store's registry map while holding the
 * registry's lock; when disabled, invoke does nothing.
 */
package unnamed

import java.util.LinkedHashMap

class RemoveEntryAction(
    val enabled: Boolean,
    val store: CacheStore,
    val key: String
) : Function0<Unit> {
    override fun invoke() {
        if (enabled) {
            val removeFieldFromStore = store
            val removeFieldKey = key
            val contributionDirectMetadata = removeFieldFromStore.registry
            synchronized(contributionDirectMetadata.lock) {
                (contributionDirectMetadata.entryMap as LinkedHashMap<String, *>).remove(removeFieldKey)
            }
        }
    }
}
