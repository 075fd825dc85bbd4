/*
 * Defines a fragment scope named by its class; parameter zero holds the fragment.
 */
package cz.obrirel.di.scope

import androidx.fragment.app.Fragment

class FragmentScopeDefinition <T : Fragment>(clazz: Class<T>) : ScopeDefinition(clazz.name) {
    fun getFragment(scope: Scope): T = scope.parameters.get(0)
}
