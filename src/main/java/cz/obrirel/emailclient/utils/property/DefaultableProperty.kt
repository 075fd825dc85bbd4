package cz.obrirel.emailclient.utils.property

/**
 * Data holder for properties that can have default value.
 *
 * @param T is type of property, e.g. [String]
 */
open class DefaultableProperty<T : Any>(private val defaultValue: T) {
    /**
     * null means never set, so get() yields defaultValue; there is no reset.
     */
    private var value: T? = null

    fun get(): T {
        return value ?: defaultValue
    }

    fun set(newValue: T) {
        value = newValue
    }
}
