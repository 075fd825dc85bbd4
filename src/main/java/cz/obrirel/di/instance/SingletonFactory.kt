package cz.obrirel.di.instance

import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters

class SingletonFactory<T>(
        clazz: Class<T>,
        private val creator: Scope.(ScopeParameters) -> T
) : AbstractInstanceFactory<T>(clazz) {

    override fun obtain(scope: Scope, params: ScopeParameters): T {

        // Lock-free fast path once this scope already holds an instance.
        findInstance(scope)?.let { return it }

        // Look again under the lock so only one instance gets created
        return synchronized(lock) {
            findInstance(scope)?.let { return@synchronized it }

            val instance = creator.invoke(scope, params)
            saveInstance(scope, instance)
            instance
        }
    }

    /**
     * One slot per factory per scope, so each specialization of a class keeps its own instance.
     */
    private fun findInstance(scope: Scope): T? = scope.instanceMap[this] as? T

    private fun saveInstance(scope: Scope, instance: T) {
        scope.instanceMap[this] = instance as Any
    }

    /**
     * Locking on this factory serializes creation across every scope it serves.
     */
    private val lock: Any = this
}
