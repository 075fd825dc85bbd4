/*
 * Exposes a Java Class as a reflected type; its annotations are always the shared ma3.d
 * collection.
 */
package unnamed

import java.lang.reflect.Type

class n59(@JvmField val reflectType: Class<*>) : ReflectTypeBase(), AnnotationOwner {
    @JvmField
    val annotationList: Collection<*> = ma3.d

    override val type: Type
        get() = this.reflectType

    override val annotations: Collection<*>
        get() = annotationList

}
