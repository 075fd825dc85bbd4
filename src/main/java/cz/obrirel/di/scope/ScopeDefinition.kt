package cz.obrirel.di.scope

import cz.obrirel.di.instance.AbstractInstanceFactory
import cz.obrirel.di.instance.SingletonFactory

/**
 * Named set of instance factories, keyed like [Scope.obtain] looks them up: class name, underscore,
 * specialization.
 */
open class ScopeDefinition(val name: String) {

    private val factories = mutableMapOf<String, AbstractInstanceFactory<*>>()

    fun registerInstanceFactory(factory: AbstractInstanceFactory<*>, specialization: String) {
        factories["${factory.clazz.name}_$specialization"] = factory
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> findFactory(key: String): AbstractInstanceFactory<T>? = factories[key] as AbstractInstanceFactory<T>?

    inline fun <reified T> singleton(specialization: String = "", noinline creator: Scope.(ScopeParameters) -> T) {
        registerInstanceFactory(SingletonFactory(T::class.java, creator), specialization)
    }
}
