/*
 * Converts each raw annotation-argument element into a typed wrapper: enum constants, annotations,
 * nested arrays and classes each get their own type, and anything else becomes a constant.
 */
package unnamed

import java.lang.annotation.Annotation
import java.util.ArrayList

class ArrayAnnotationValue(value: NameRef?, val values: Array<out Any?>) :
    ForwardingProvider(value), AnnotationArgument {

    fun toArgumentList(): ArrayList<Any> {
        val list = ArrayList<Any?>(values.size)
        for (next in values) {
            list.add(
                if (EnumCheck.isEnumClass(next!!.javaClass)) {
                    EnumValue(null, next as Enum<*>?)
                } else if (next is Annotation) {
                    AnnotationEntry(
                        null,
                        next as Annotation?
                    )
                } else if (next is Array<*>) {
                    ArrayAnnotationValue(
                        null,
                        next as Array<Any>
                    )
                } else if (next is Class<*>) {
                    ClassValue(null, next)
                } else {
                    ConstantValue(null, next)
                }
            )
        }
        return list as ArrayList<Any>
    }
}
