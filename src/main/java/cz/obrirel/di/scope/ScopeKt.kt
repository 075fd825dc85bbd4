/*
 * Adds a reified obtain so callers can leave out the class argument.
 */
@file:JvmName("ScopeKt")

package cz.obrirel.di.scope

inline fun <reified T> Scope.obtain(specialization: String = ""): T {
	return obtain(T::class.java, specialization)
}
