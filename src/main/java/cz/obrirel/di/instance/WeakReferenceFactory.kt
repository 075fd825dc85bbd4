/*
 * Caches one instance per scope as a weak reference stored in the scope's instance map under this
 * factory, and rebuilds it with the creator once it has been collected.
 */
package cz.obrirel.di.instance

import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters
import java.lang.ref.WeakReference

class WeakReferenceFactory<T>(
        clazz: Class<T>,
        private val creator: Scope.(ScopeParameters) -> T
) : AbstractInstanceFactory<T>(clazz) {

    override fun obtain(scope: Scope, params: ScopeParameters): T {

        // A missing slot and a cleared reference both give null here, so either case leads on to
        // creation.
        findReference(scope)?.get()?.let { return it }

        // Look again under the lock so only one instance gets created
        return synchronized(lock) {
            findReference(scope)?.get()?.let { return@synchronized it }

            val instance = creator.invoke(scope, params)
            // The map keeps the instance only weakly, so only callers' strong references keep it
            // alive.
            saveReference(scope, instance)
            instance
        }
    }

    private fun findReference(scope: Scope): WeakReference<T>? = scope.instanceMap[this] as WeakReference<T>?

    private fun saveReference(scope: Scope, instance: T) {
        scope.instanceMap[this] = WeakReference(instance)
    }

    private val lock: Any = this
}
