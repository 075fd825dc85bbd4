package cz.obrirel.di.scope

import android.content.Context

class ContextScopeDefinition(name: String) : ScopeDefinition(name) {
    /**
     * The context is scope parameter 0, as [cz.obrirel.di.Kodi.createContextScope] passes it.
     */
    val Scope.context: Context
        get() = parameters.get(0)
}
