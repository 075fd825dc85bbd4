/*
 * Indexes the members of a Java class that pass memberFilter, once at construction, and answers
 * name lookups from those maps. Functions are grouped into lists because overloads share a name.
 * Properties and fields are keyed singly, so a later duplicate name replaces an earlier one.
 */
package unnamed

internal class JavaClassMemberScope(
    val jClass: JavaClassInfo,
    val memberFilter: (Any?) -> Boolean,
) : MemberIndex {

    /**
     * Declared before the maps because property initializers run in order, and functionsByName
     * would otherwise see it unset.
     */
    @Suppress("LeakingThis")
    val nestedFilter = { element: JavaFunctionInfo ->
        memberFilter(element)
    }

    @Suppress("LeakingThis")
    val functionsByName: Map<NameRef, List<JavaFunctionInfo>> = jClass
        .functions()
        .filter(nestedFilter)
        .groupBy { it.name() }

    @Suppress("LeakingThis")
    val propertiesByName: Map<NameRef, JavaPropertyInfo> = jClass
        .properties()
        .filter(memberFilter)
        .associateBy { it.name() }

    @Suppress("LeakingThis")
    val fieldsByName = jClass.fields()
        .filter(memberFilter)
        .associateBy { it.name() }

    override fun getNestedClassNames(): Set<NameRef> {
        return jClass
            .functions()
            .filter(nestedFilter)
            .mapTo(LinkedHashSet()) { it.name() }
    }

    override fun getPropertyByName(name: NameRef): JavaPropertyInfo? {
        return propertiesByName[name]
    }

    override fun getPropertyNames(): Set<NameRef> {
        return fieldsByName.keys
    }

    override fun getFunctionNames(): Set<NameRef> {
        return jClass
            .properties()
            .filter(memberFilter)
            .mapTo(LinkedHashSet()) { it.name() }
    }

    override fun getFieldByName(name: NameRef): JavaFieldInfo? {
        return fieldsByName[name]
    }

    override fun getFunctionsByName(name: NameRef): Collection<JavaFunctionInfo> {
        // An unknown name yields an empty list, never null.
        return functionsByName[name] ?: emptyList()
    }
}
