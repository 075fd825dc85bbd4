/*
 * Each instance runs one when branch of invoke, chosen by the caseIndex fixed at construction.
 * Indices 0 to 28 have their own branch, and anything higher falls to else. The companion holds
 * one shared arity-1 instance for each index from 0 to 29. Every branch casts the argument to the
 * type it expects, so a wrong type throws ClassCastException. Several branches only check or
 * convert the argument and return Unit.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

/**
 * Shares one lambda class between many small functions; [caseIndex] selects the body run by [invoke].
 */
class ComposeLambdaRouter(
    arity: Int,
    @JvmField
    val caseIndex: Int,
) : ComposeLambdaBase(arity), Function1<Any?, Any?> {
    /**
     * Cases that cast to a nullable type accept null; the others throw on it.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val context = p1 as Context
                // Only a ContextWrapper yields its base context; any other Context maps to null.
                if (context is ContextWrapper) context.baseContext else null
            }
            1 -> {
                // This only checks the type; the result is true for null or for any FilterSubject.
                p1 as FilterSubject?
                true
            }
            // Cases 2 and 4 run the identical lookup of VALUE_KEY.
            2 -> (p1 as ScoredItem).scoreConfig().entries.lookup(ScoreKeys.VALUE_KEY)
            3 -> {
                val scope = p1 as LocalReadScope
                // Both locals are read in order; only the second, cast to Context, supplies the
                // returned Resources.
                LocalReads.read(scope, AndroidCompositionLocals_androidKt.a)
                (LocalReads.read(scope, AndroidCompositionLocals_androidKt.b) as Context).resources
            }
            4 -> (p1 as ScoredItem).scoreConfig().entries.lookup(ScoreKeys.VALUE_KEY)
            5 -> {
                val sink = p1 as ScoreSink
                // Case 8 does the same with ALT_FLAG_KEY.
                sink.put(ScoreKeys.FLAG_KEY, Unit)
                Unit
            }
            // Cases 6 and 23 convert to Long, drop the result and return Unit.
            6 -> {
                (p1 as Number).toLong()
                Unit
            }
            7 -> {
                p1 as GraphicsTarget?
                Unit
            }
            8 -> {
                val sink = p1 as ScoreSink
                sink.put(ScoreKeys.ALT_FLAG_KEY, Unit)
                Unit
            }
            9 -> {
                p1 as GraphicsTarget?
                Unit
            }
            // The enter transition fades in and adds an origin transform, both on tweens built
            // from (220, 4); the exit fades out on a tween built from (90, 6). The argument is
            // only type-checked.
            10 -> {
                p1 as ExtendedMarker2?
                val enter = FadeTransitions.fadeEnter(AnimationSpecs.tweenSpec(220, 4, null), 2)
                val spec = AnimationSpecs.tweenSpec(220, 4, null)
                val origin = TransformOrigins.DEFAULT_ORIGIN
                val combined = enter.combine(EnterSpec(TransitionData(null, null, OriginTransform(origin, spec), null, 119)))
                val exit = FadeTransitions.fadeExit(AnimationSpecs.tweenSpec(90, 6, null), 2)
                TransitionConstants.baseValue
                AnimationHolder(combined, exit)
            }
            // Cases 11 and 28 return the argument unchanged, null included.
            11 -> p1
            // Cases 12 to 14 cast to non-null Boolean, so null throws.
            12 -> p1 as Boolean
            13 -> p1 as Boolean
            14 -> p1 as Boolean
            15 -> TypeRefs.resolve(p1 as TypeRef)
            // Entries keep their value. Here the key is unwrapped from CaseInsensitiveString, and
            // in case 17 it is normalized by KeyNormalizer. Cases 18 and 19 apply the same key
            // steps to bare keys.
            16 -> {
                val entry = p1 as Map.Entry<*, *>
                EntryPair((entry.key as CaseInsensitiveString).content, entry.value)
            }
            17 -> {
                val entry = p1 as Map.Entry<*, *>
                EntryPair(KeyNormalizer.normalize(entry.key as String), entry.value)
            }
            18 -> (p1 as CaseInsensitiveString).content
            19 -> KeyNormalizer.normalize(p1 as String)
            20 -> {
                // The channels are read after conversion to TARGET_SPACE and are packed in the
                // order alpha, red, green, blue.
                val converted = ThemeData.convert((p1 as ThemeData).packed, ColorSpaces.TARGET_SPACE)
                val red = ThemeData.red(converted)
                val green = ThemeData.green(converted)
                val blue = ThemeData.blue(converted)
                val alpha = ThemeData.alpha(converted)
                Vector4(alpha, red, green, blue)
            }
            21 -> {
                // For prefix "x" and URI "u", the text is "x -> u }".
                val namespace = p1 as Namespace
                namespace.prefix + " -> " + namespace.namespaceURI + " }"
            }
            22 -> {
                val builder = p1 as DescriptorBuilder
                // Adds the namespaces element before the content element.
                DescriptorBuilder.element(builder, "namespaces", NamespaceSerializers.listSerializer.descriptor as ArrayDescriptor, 12)
                DescriptorBuilder.element(builder, "content", ContentSerializer.descriptor, 12)
                Unit
            }
            23 -> {
                (p1 as Number).toLong()
                Unit
            }
            24 -> {
                // Only a deactivated ReusableNode throws; null and any other node return Unit.
                val node = p1 as ApplierNode?
                if (node is ReusableNode && node.isDeactivated) {
                    throw IllegalStateException("Apply is called on deactivated node $node")
                }
                Unit
            }
            // True for null and for any item that is not a CombinedItem.
            25 -> (p1 as TreeItem?) !is CombinedItem
            26 -> {
                p1 as LambdaReceiver
                Unit
            }
            27 -> (p1 as ValueWrapper).value.toString()
            28 -> p1
            else -> {
                (p1 as FloatMatrix).values
                // Every index of 29 or more ends here after the matrix values are read.
                Unit
            }
        }
    }

    /**
     * Go by caseIndex, not by name. APPLY_NODE (5) writes FLAG_KEY, IDENTITY_OBJECT (8) writes
     * ALT_FLAG_KEY, and MATRIX_CONSUMER (29) takes the else branch.
     */
    companion object {
        @JvmField
        val BASE_CONTEXT = ComposeLambdaRouter(1, 0)
        @JvmField
        val ALWAYS_TRUE = ComposeLambdaRouter(1, 1)
        @JvmField
        val LOOKUP_VALUE = ComposeLambdaRouter(1, 2)
        @JvmField
        val RESOURCES = ComposeLambdaRouter(1, 3)
        @JvmField
        val BRIDGE_WINDOW_FRAME = ComposeLambdaRouter(1, 4)
        @JvmField
        val APPLY_NODE = ComposeLambdaRouter(1, 5)
        @JvmField
        val WRAP_LONG = ComposeLambdaRouter(1, 6)
        @JvmField
        val UNIT_CONSUMER = ComposeLambdaRouter(1, 7)
        @JvmField
        val IDENTITY_OBJECT = ComposeLambdaRouter(1, 8)
        @JvmField
        val NOOP_TAG = ComposeLambdaRouter(1, 9)
        @JvmField
        val CONTENT_TRANSITION = ComposeLambdaRouter(1, 10)
        @JvmField
        val IDENTITY = ComposeLambdaRouter(1, 11)
        @JvmField
        val BOOLEAN_IDENTITY = ComposeLambdaRouter(1, 12)
        @JvmField
        val BOOLEAN_PASS = ComposeLambdaRouter(1, 13)
        @JvmField
        val BOOLEAN_ECHO = ComposeLambdaRouter(1, 14)
        @JvmField
        val TYPE_RESOLVER = ComposeLambdaRouter(1, 15)
        @JvmField
        val CASE_INSENSITIVE_ENTRY = ComposeLambdaRouter(1, 16)
        @JvmField
        val NORMALIZED_ENTRY = ComposeLambdaRouter(1, 17)
        @JvmField
        val CASE_INSENSITIVE_CONTENT = ComposeLambdaRouter(1, 18)
        @JvmField
        val NORMALIZE_KEY = ComposeLambdaRouter(1, 19)
        @JvmField
        val CONVERTED_VECTOR = ComposeLambdaRouter(1, 20)
        @JvmField
        val NAMESPACE_TEXT = ComposeLambdaRouter(1, 21)
        @JvmField
        val NAMESPACE_DESCRIPTOR = ComposeLambdaRouter(1, 22)
        @JvmField
        val LONG_CONSUMER = ComposeLambdaRouter(1, 23)
        @JvmField
        val APPLY_CHECK = ComposeLambdaRouter(1, 24)
        @JvmField
        val NOT_COMBINED = ComposeLambdaRouter(1, 25)
        @JvmField
        val RECEIVER_NOOP = ComposeLambdaRouter(1, 26)
        @JvmField
        val VALUE_TEXT = ComposeLambdaRouter(1, 27)
        @JvmField
        val PASS_THROUGH = ComposeLambdaRouter(1, 28)
        @JvmField
        val MATRIX_CONSUMER = ComposeLambdaRouter(1, 29)
    }
}
