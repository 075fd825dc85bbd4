package cz.obrirel.di.scope

import unnamed.HostActivity

class ActivityScopeDefinition <T : HostActivity>(clazz: Class<T>) : ScopeDefinition(clazz.name) {
    /**
     * The activity is scope parameter 0; a wrong type fails only where it is used.
     */
    val Scope.activity: T
        get() = parameters.get(0)
}
