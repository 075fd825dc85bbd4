/*
 * Maps keys built from a factory definition's type, qualifier and scope to instance factories.
 * Each registry gets a random UUID at construction, and equality and hashing use only that id.
 */
package unnamed

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.UUID

class FactoryRegistry {
    val instanceId: String = UUID.randomUUID().toString()

    val order: ArrayList<Any> = ArrayList()

    val pendingKeys: HashSet<Any> = HashSet()

    val registeredKeys = HashSet<Any>()

    val factories = HashMap<Any, InstanceFactory>()

    fun registerFactory(instanceFactory: InstanceFactory) {
        val key = instanceFactory.definition
        val kId = indexKey(key.type, key.qualifier, key.scope)
        // HashMap.put replaces an earlier factory with the same key, so the last registration
        // wins.
        factories.put(kId, instanceFactory)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this.javaClass != other.javaClass) return false
        val that = other as FactoryRegistry
        return instanceId == that.instanceId
    }

    override fun hashCode(): Int {
        return instanceId.hashCode()
    }
}
