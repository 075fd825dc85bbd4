package cz.obrirel.di.scope

import cz.obrirel.di.instance.AbstractInstanceFactory

class Scope(private val definitions: List<ScopeDefinition>, private val parent: Scope? = null, internal val parameters: ScopeParameters = ScopeParameters()) {

	internal val instanceMap = mutableMapOf<AbstractInstanceFactory<*>, Any>()

	fun <T> obtain(clazz: Class<T>, specialization: String = ""): T {
		// Key is class name, underscore, specialization, so an empty specialization still ends
		// with "_".
		val string = "${clazz.name}_$specialization"
        //먼저 해당 Scope의 definition을 확인한다.
		val factory = definitions.fold<ScopeDefinition, AbstractInstanceFactory<T>?>(null) { factory, definition ->
			factory?.let { return@fold factory }
			definition.findFactory(string)
		}
		factory?.let {
			return it.obtain(this, parameters)
		}     ?: parent?.let {
            //지정한 Scope에 없을때면 Parent Scope로 전달하다. 즉 Root Scope 까지 올라간다. 해당 definition이 없으면 에러 발생.
            return it.obtain(clazz, specialization) ?: throw RuntimeException("Parent ${it.definitions[0].name} can't create instance of $string")
		} ?: throw RuntimeException("There is no parent of ${definitions[0].name} with factory for $string")
	}

	fun release() {
		// Only this scope's cached instances are dropped; the parent keeps its own.
		instanceMap.clear()
	}
}
