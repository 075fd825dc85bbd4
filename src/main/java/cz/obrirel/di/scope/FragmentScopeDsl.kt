package cz.obrirel.di.scope

import androidx.fragment.app.Fragment

/**
 * Definition for the scope of fragments of class [T], filled by [init].
 */
inline fun <reified T : Fragment> fragmentScope(init: FragmentScopeDefinition<T>.() -> Unit): FragmentScopeDefinition<T> =
    FragmentScopeDefinition(T::class.java).apply(init)
