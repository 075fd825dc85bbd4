/*
 * Builds ClassRef values by pairing a package taken from StandardIds with a SimpleName made from a
 * plain string, so each builder differs only in the package it picks. It also holds two small
 * collection helpers: one inverts a map's entries and one grows a single value into a list.
 */
package unnamed

import java.util.ArrayList
import java.util.LinkedHashMap

fun classIdFromName(name: String): ClassRef {
    val basePackage = StandardIds.basePackage
    return ClassRef(StandardIds.classPackage, SimpleName.identifier(name))
}

fun mapIdFromName(name: String): ClassRef {
    val basePackage = StandardIds.basePackage
    return ClassRef(StandardIds.mapPackage, SimpleName.identifier(name))
}

fun packageIdFromName(name: String): ClassRef {
    val basePackage = StandardIds.basePackage
    return ClassRef(StandardIds.basePackage, SimpleName.identifier(name))
}

fun annotationIdFromName(name: String): ClassRef {
    val basePackage = StandardIds.basePackage
    return ClassRef(StandardIds.annotationPackage, SimpleName.identifier(name))
}

// Appends the short name of the suffix class to this name, inside that class's package.
fun SimpleName.toCompanionClassId(): ClassRef {
    val basePackage = StandardIds.basePackage
    val suffixClass = StandardIds.suffixClass
    // For a name "Foo" and a suffix class whose short name is "Kt", the result is "FooKt" in the
    // suffix class's package.
    return ClassRef(suffixClass.packageName, SimpleName.identifier(asString() + suffixClass.shortName().asString()))
}

fun ClassRef.toUnsignedClassId(): ClassRef {
    val basePackage = StandardIds.basePackage
    // The receiver's own package is dropped: the result always sits in basePackage, with "U" put
    // before the short name, so "Int" becomes "UInt".
    return ClassRef(StandardIds.basePackage, SimpleName.identifier("U" + shortName().asString()))
}

fun ensureTopLevelClass(fqName: String) {
    val basePackage = StandardIds.basePackage
    val packageName = StandardIds.topLevelPackage
    val simpleName = SimpleName.identifier(fqName)
    val root = PackagePath.root
    val relativeName = NameFactory.topLevel(simpleName)
    relativeName.rawName.isRoot()
}

/**
 * Each value becomes a key and each key becomes a value; when two keys share a value, associateBy
 * keeps the later entry.
 */
fun <V : Any, K : Any> flipMap(map: LinkedHashMap<V, K>) {
    map.entries.associateBy({ it.value }) { it.key }
}

/**
 * A null list returns the value itself, with no list made. An ArrayList gets the value added in
 * place and is returned as the same object. Any other single value becomes a new list of capacity
 * 4 holding the old value and then the new one, so "a" then "b" gives ["a", "b"].
 */
fun appendToList(list: Any?, value: Any?): Any? {
    return when (list) {
        null -> value
        is ArrayList<*> -> list.apply { (list as ArrayList<Any?>).add(value) }
        else -> ArrayList<Any?>(4).also {
            it.add(list)
            it.add(value)
        }
    }
}
