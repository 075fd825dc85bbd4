package cz.obrirel.di.instance

import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters

abstract class AbstractInstanceFactory<T>(val clazz: Class<T>) {

    /**
     * Subclasses key cached instances in scope.instanceMap by the factory itself.
     */
    abstract fun obtain(scope: Scope, parameters: ScopeParameters): T
}
