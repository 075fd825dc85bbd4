package cz.obrirel.di.scope

import androidx.fragment.app.Fragment

class FragmentScopeDefinition <T : Fragment>(clazz: Class<T>) : ScopeDefinition(clazz.name) {
    /**
     * The fragment is scope parameter 0; a wrong type fails only where it is used.
     */
    val Scope.fragment: T
        get() = parameters.get(0)
}
