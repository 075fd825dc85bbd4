/*
 * Holds scope values by position; get throws for an index outside the list.
 */
package cz.obrirel.di.scope

class ScopeParameters(vararg params: Any) {
	private val params: List<Any> = params.toList()

	@Suppress("UNCHECKED_CAST")
	fun <T> get(i: Int): T {
		return params[i] as T
	}
}
