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
     * One slot per class name per scope, shared by any factory with the same clazz.
     */
    private fun findInstance(scope: Scope): T? = scope.instanceMap[clazz.name] as? T

    private fun saveInstance(scope: Scope, instance: T) {
        scope.instanceMap[clazz.name] = instance as Any
    }

    /**
     * Locking on this factory serializes creation across every scope it serves.
     */
    private val lock: Any = this
}
