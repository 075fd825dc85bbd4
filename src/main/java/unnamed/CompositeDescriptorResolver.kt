/*
 * Combines a list of Defaults implementations into one by passing every call to each delegate in
 * list order. The collect methods let all delegates append into the caller's result. The get
 * methods build a new list from what each delegate returns. filterProperty chains the delegates,
 * so each one receives the previous one's output.
 */
package unnamed

import java.util.ArrayList

class CompositeDescriptorResolver ( inner: List<Defaults> ) : Defaults {
    /**
     * List order sets the order of collected and returned members and the order of the filter
     * chain.
     */
    val delegates: List<Defaults> = inner

    /**
     * Nothing is deduplicated: if two delegates add the same constructor, result holds it twice.
     */
    override fun collectConstructors(thisDescriptor: JavaClassDescriptor, result: ArrayList<Any?>, c: ResolverContext) {
        delegates.forEach { it.collectConstructors(thisDescriptor, result, c) }
    }

    override fun collectFunctions(thisDescriptor: JavaClassDescriptor, name: NameRef, result: ArrayList<Any?>, c: ResolverContext) {
        delegates.forEach { it.collectFunctions(thisDescriptor, name, result, c) }
    }

    override fun collectPropertyAccessors(thisDescriptor: JavaClassDescriptor, name: NameRef, result: ArrayList<Any?>, c: ResolverContext) {
        delegates.forEach { it.collectPropertyAccessors(thisDescriptor, name, result, c) }
    }

    override fun collectProperties(thisDescriptor: JavaClassDescriptor, name: NameRef, result: ResultCollection, c: ResolverContext) {
        delegates.forEach { it.collectProperties(thisDescriptor, name, result, c) }
    }

    /**
     * A fresh list is built on each call and each delegate's output is handed to addAllTo in turn,
     * so delegates returning [a] then [b, c] feed [a, b, c] in that order. With no delegates, the
     * result is empty.
     */
    override fun getFunctions(thisDescriptor: JavaClassDescriptor, c: ResolverContext): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        for (delegate in delegates) {
            val functions = delegate.getFunctions(thisDescriptor, c)
            functions.let {
                addAllTo(it, result)
            }
        }
        return result
    }

    override fun getProperties(thisDescriptor: JavaClassDescriptor, c: ResolverContext): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        for (delegate in delegates) {
            val properties = delegate.getProperties(thisDescriptor, c)
            properties.let {
                addAllTo(properties, result)
            }
        }
        return result
    }

    override fun getNestedClasses(thisDescriptor: JavaClassDescriptor, c: ResolverContext): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        for (delegate in delegates) {
            val nestedClasses = delegate.getNestedClasses(thisDescriptor, c)
            nestedClasses.let {
                addAllTo(nestedClasses, result)
            }
        }
        return result
    }

    /**
     * Each delegate filters the previous delegate's output. If D1 turns p into p1 and D2 turns p1
     * into p2, the result is p2. With no delegates, the input comes back unchanged.
     */
    override fun filterProperty(thisDescriptor: JavaClassDescriptor, propertyDescriptor: PropertyDescriptor, c: ResolverContext): PropertyDescriptor {
        var descriptor = propertyDescriptor
        for (delegate in delegates) {
            descriptor = delegate.filterProperty(thisDescriptor, descriptor, c)
        }
        return descriptor
    }

}
