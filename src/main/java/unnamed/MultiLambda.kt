/*
 * Packs many unrelated one-argument function bodies into one Lambda subclass, and the index given
 * at construction picks which branch of invoke runs. Each branch casts its argument to the type it
 * expects, so an argument of any other type throws ClassCastException. Some branches return a
 * value computed from the argument, while others configure a builder and return Unit. The
 * companion holds shared instances for indexes 0 through 18, and the constructors reach the rest.
 */
package unnamed

import io.ktor.client.plugins.HttpCallValidatorConfig
import kotlin.jvm.internal.Lambda
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Function objects for several small one-argument lambdas; [index] selects the body that runs.
 */
class MultiLambda(arity: Int, private val index: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {

    // Always selects the body at index 21; the argument is not used.
    constructor(ignored: Int) : this(1, 21)

    /**
     * The captured value is dropped: only index is kept, and arity is always 1.
     */
    constructor(captured: Any?, index: Int) : this(1, index)

    override fun invoke(p1: Any?): Any? {
        when (index) {
            0 -> {
                // Declares three String elements, with namespace and prefix optional and localPart
                // required.
                val scope = p1 as ClassSerialDescriptorBuilder
                val descriptor = String.serializer().descriptor
                scope.element("namespace", descriptor, isOptional = true)
                scope.element("localPart", descriptor)
                scope.element("prefix", descriptor, isOptional = true)
            }

            1 -> {
                // Only casts and then falls through to return Unit, so a wrong argument type is
                // the only effect.
                p1 as ElementBuilder
            }

            2 -> {
                val ref = p1 as AttributeHolder
                return ref.name
            }

            3 -> {
                val ref = p1 as AttributeHolder
                return ref.binding.get()
            }

            4 -> {
                val visibility = p1 as Visibility
                return visibility == Visibility.Visible
            }

            5 -> {
                val visibility = p1 as Visibility
                return visibility == Visibility.Visible
            }

            6 -> {
                // Like 1, 8 and 12, this branch only casts; 7 and 9 read count and discard it.
                p1 as List<*>
            }

            7 -> {
                (p1 as IntHolder).count
            }

            8 -> {
                p1 as List<*>
            }

            9 -> {
                (p1 as IntHolder).count
            }

            10 -> {
                val entry = p1 as Pair<*, *>
                // For example, ("a", 1) gives "a=1" and ("a", null) gives "a"; if both parts are
                // null the result is null.
                val key = entry.first as String?
                val value = entry.second
                return if (value == null) key else "$key=$value"
            }

            11 -> {
                val obj = p1 as Named
                val clazz = obj.javaClass
                return clazz.simpleName
            }

            12 -> {
                p1 as ScopeBuilder
            }

            13 -> {
                val attr = p1 as Attribute
                val sb = StringBuilder()
                sb.append(attr.key).append(" = ")
                // The result is whatever appendWithSeparator returns after "key = " has been
                // written to the builder.
                return StringBuilderHelper.appendWithSeparator(sb, attr.text, ' ')
            }

            14 -> {
                return if (p1 is NamedRef) {
                    "${p1.name} (${p1.detail.describe()})"
                } else {
                    // A null argument yields "null" through Kotlin's Any?.toString.
                    p1.toString()
                }
            }

            15 -> {
                val group = p1 as Group
                return group.id.toString()
            }

            16 -> {
                val group = p1 as Group
                return group.id.toString()
            }

            17 -> {
                val group = p1 as Group
                // Returns true only when the group has no items.
                return group.items.isEmpty()
            }

            18 -> {
                val scope = p1 as ClassSerialDescriptorBuilder
                // Replaces any earlier annotations with a single XmlSerialName naming QName in the
                // XML Schema namespace under the xsd prefix.
                scope.annotations = listOf(XmlSerialName("QName", "http://www.w3.org/2001/XMLSchema", "xsd"))
            }

            19 -> {
                val builder = p1 as HttpCallValidatorConfig
                // With expectSuccess false, Ktor's default check no longer throws on non-2xx
                // responses, so only the registered validator judges them.
                builder.expectSuccess = false
                builder.validateResponse(ResponseValidationBlock(2, null))
            }

            20 -> {
                // Keeps the upper 32 bits and clears the lower ones.
                val obj = p1 as Packed
                val value = obj.bits
                // For example, bits 0x00000001000000FF become 0x0000000100000000.
                val hi = (value shr 32).toInt().toLong() shl 32
                val lo = 0L and 0xFFFFFFFF
                return Packed(hi or lo)
            }

            21 -> {
                val obj = p1 as Writer
                // This is the body that the one-argument constructor always selects.
                return obj.finish()
            }

            22 -> {
                p1 as Marker
                // Any Marker is accepted, and a non-Marker throws before returning.
                return true
            }

            23 -> {
                val entry = p1 as Map.Entry<*, *>
                // A null key or value throws NullPointerException because of the !! checks.
                return listOf(entry.key!!.toString(), entry.value!!.toString())
            }

            else -> {
                // Any index above 23, or a negative one, lands here.
                val obj = p1 as Namespace
                return listOf(obj.prefix, obj.namespaceURI)
            }
        }

        // Every branch that does not return reaches this line.
        return Unit
    }

    /**
     * The instances keep no state beyond arity and index, so they can be shared freely.
     */
    companion object {
        @JvmField
        val QNAME_ELEMENTS = MultiLambda(1, 0)

        @JvmField
        val NO_OP_ELEMENT_BUILDER = MultiLambda(1, 1)

        @JvmField
        val ATTRIBUTE_NAME = MultiLambda(1, 2)

        @JvmField
        val ATTRIBUTE_BINDING_VALUE = MultiLambda(1, 3)

        @JvmField
        val IS_VISIBLE = MultiLambda(1, 4)

        /**
         * Runs the same body as IS_VISIBLE.
         */
        @JvmField
        val IS_SHOWN = MultiLambda(1, 5)

        @JvmField
        val NO_OP_LIST = MultiLambda(1, 6)

        @JvmField
        val NO_OP_COUNT = MultiLambda(1, 7)

        @JvmField
        val IGNORE_LIST = MultiLambda(1, 8)

        @JvmField
        val IGNORE_COUNT = MultiLambda(1, 9)

        @JvmField
        val PAIR_TO_ASSIGNMENT = MultiLambda(1, 10)

        @JvmField
        val SIMPLE_CLASS_NAME = MultiLambda(1, 11)

        @JvmField
        val NO_OP_SCOPE = MultiLambda(1, 12)

        @JvmField
        val ATTRIBUTE_ASSIGNMENT = MultiLambda(1, 13)

        @JvmField
        val NAMED_REF_DESCRIPTION = MultiLambda(1, 14)

        @JvmField
        val GROUP_ID = MultiLambda(1, 15)

        /**
         * Runs the same body as GROUP_ID.
         */
        @JvmField
        val GROUP_ID_TEXT = MultiLambda(1, 16)

        @JvmField
        val HAS_NO_ITEMS = MultiLambda(1, 17)

        @JvmField
        val QNAME_ANNOTATIONS = MultiLambda(1, 18)
    }
}
