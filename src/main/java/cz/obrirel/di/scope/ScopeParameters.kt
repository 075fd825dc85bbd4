package cz.obrirel.di.scope

import unnamed.ArrayUtils

class ScopeParameters(vararg params: Any) {
	private val params: List<Any> = ArrayUtils.toList(params)

	@Suppress("UNCHECKED_CAST")
	fun <T> get(i: Int): T {
		return params[i] as T
	}
}
