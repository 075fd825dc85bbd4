/*
 * Getter reference that names its wrapped property as the owner and, when invoked, returns that
 * property's get() result.
 */
package unnamed

class PropertyGetterReference(val property: LazyPropertyGetter) : PropertyAccessorBase(), ValueGetter {
    override fun ownerProperty(): ReflectedProperty {
        return this.property
    }

    override fun invoke(): Any? {
        return this.property.get()
    }
}
