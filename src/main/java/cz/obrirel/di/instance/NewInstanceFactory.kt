/*
 * Runs the creator with the given scope as receiver on every obtain call, so each call yields a
 * fresh instance.
 */
package cz.obrirel.di.instance

import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters

class NewInstanceFactory<T>(
        clazz: Class<T>,
        private val creator: Scope.(ScopeParameters) -> T
) : AbstractInstanceFactory<T>(clazz) {

    override fun obtain(scope: Scope, parameters: ScopeParameters): T = creator.invoke(scope, parameters)
}
