/*
 * Each instance runs one branch of a single when over kind, so one class serves as many distinct
 * one-argument functions. Branches 0 to 3 and 6 change a RenderOptions and return Unit; the rest
 * map their argument to a value, a constant or a predicate result. All branches except 12 first
 * cast p1 to the type they expect, so a wrong type, or null where a non-null type is expected,
 * throws instead of returning.
 */
package unnamed

import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.ArrayList

// Shared lambda bodies for renderer options, descriptor rendering and reflection helpers, selected by [kind]
class ReflectionRenderLambda(@JvmField val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Kinds 0 and 1 differ only in the modifier set: 0 uses all modifiers except
            // annotations, 1 uses all of them.
            0 -> {
                (p1 as RenderOptions).setModifiers(ModifierSets.ALL_EXCEPT_ANNOTATIONS)
                Unit
            }
            1 -> {
                (p1 as RenderOptions).setModifiers(ModifierSets.ALL)
                Unit
            }
            2 -> {
                val options = p1 as RenderOptions
                options.setClassifierNamePolicy(NamePolicies.SHORT)
                options.setParameterNamePolicy(ParameterNamePolicy.ONLY_NON_SYNTHESIZED)
                Unit
            }
            // Debug mode is switched on first, then names become fully qualified and all modifiers
            // are rendered.
            3 -> {
                val options = p1 as RenderOptions
                options.enableDebugMode()
                options.setClassifierNamePolicy(NamePolicies.FULLY_QUALIFIED)
                options.setModifiers(ModifierSets.ALL)
                Unit
            }
            // Adds two more annotation classes to the excluded type annotations
            6 -> {
                val options = p1 as RenderOptions
                options.setExcludedTypeAnnotationClasses(
                    SetOps.plus(
                        options.getExcludedTypeAnnotationClasses(),
                        ListOps.listOf(StandardFqNames.EXTENSION_FUNCTION_TYPE, StandardFqNames.CONTEXT_FUNCTION_TYPE_PARAMS)
                    )
                )
                Unit
            }
            // Kinds 4 and 7 return the ResolvedType unchanged; 5 and 8 ignore the parameter after
            // the cast and return a fixed string.
            4 -> { p1 as ResolvedType }
            5 -> {
                p1 as ValueParameterInfo
                ""
            }
            7 -> { p1 as ResolvedType }
            8 -> {
                p1 as ValueParameterInfo
                "..."
            }
            9 -> { (p1 as DescriptorNode).getContainer() }
            // Both casts must succeed: p1 has to be a ValueParameterInfo that is also a
            // TypedValueInfo.
            10 -> { (p1 as ValueParameterInfo as TypedValueInfo).getType() }
            11 -> {
                // Returns 0 for any TypeArgumentEntry; kind 12 returns true without looking at p1,
                // even for null.
                p1 as TypeArgumentEntry
                0
            }
            12 -> { true }
            13 -> { (p1 as ResolvedType).toString() }
            14 -> { (p1 as ResolvedType).toString() }
            // Type of the default parameter of the built-in target annotation, or an error type
            15 -> {
                val module = p1 as ModuleInfo
                // If no parameter is found, or it has no type, the result falls back to an error
                // type of kind UNMAPPED_ANNOTATION_TARGET_TYPE instead of null.
                val parameter = AnnotationParameters.findByName(
                    AnnotationNames.DEFAULT_MEMBER_NAME,
                    module.getBuiltIns().getBuiltInClass(StandardFqNames.TARGET)
                )
                (parameter as TypedValueInfo?)?.getType() ?: ErrorTypes.create(
                    ErrorKind.UNMAPPED_ANNOTATION_TARGET_TYPE
                )
            }
            // Picks the built-ins fragment of the kotlin package
            16 -> {
                val module = p1 as ModuleInfo
                val contents = (module.getPackage(BuiltInPackages.KOTLIN_PACKAGE) as LazyPackageView).fragments as List<*>
                val filtered = ArrayList<Any?>()
                for (item in contents) {
                    if (item is BuiltInsFragment) filtered.add(item)
                }
                // first() throws NoSuchElementException when no fragment is a BuiltInsFragment;
                // with several, only the first in fragment order is returned.
                filtered.first() as DescriptorNode?
            }
            17 -> {
                val method = p1 as Method
                // Maps the method's return type, not its declaring class, to a Kotlin class.
                JavaClassMapping.kotlinClassOf(method.returnType)
            }
            18 -> { JavaClassMapping.kotlinClassOf(p1 as Class<*>) }
            19 -> {
                val descriptor = p1 as PropertyInfo
                // Produces the rendered text, a separator and the mapped signature, as in
                // "<rendered> | <signature>"; kind 20 does the same for functions.
                Renderers.STANDARD.render(descriptor).toString() + " | " + SignatureMapper.mapProperty(descriptor).asString()
            }
            20 -> {
                val descriptor = p1 as FunctionInfo
                Renderers.STANDARD.render(descriptor).toString() + " | " + SignatureMapper.mapFunction(descriptor).asString()
            }
            21 -> {
                // A pair ("a", 1) becomes "a = 1"; null components print as "null" through the
                // string template.
                val pair = p1 as Pair<*, *>
                "${pair.first} = ${pair.second}"
            }
            22 -> {
                val member = (p1 as JavaMemberInfo)
                // Kinds 22 and 24 test the same modifier flag with opposite results, so for any
                // one member exactly one of them returns true.
                !Modifier.isStatic(member.getMember().modifiers)
            }
            23 -> { p1 as CallableInfo }
            24 -> {
                val member = p1 as JavaMemberInfo
                Modifier.isStatic(member.getMember().modifiers)
            }
            25 -> { (p1 as MemberScopeInfo).getMembers() as Collection<*> }
            // The safe cast yields null when the declared classifier is not a ClassInfo, including
            // when it is null.
            26 -> { (p1 as ResolvedType).getTypeConstructor().getDeclaredClassifier() as? ClassInfo }
            // Kinds 27 and 28 accept any Number, convert it and drop the result, always returning
            // null.
            27 -> {
                (p1 as Number).toInt()
                null
            }
            28 -> {
                (p1 as Number).toInt()
                null
            }
            else -> {
                // Kind 29 and every kind outside 0 to 28 land here and return true for any
                // ClassEntry.
                p1 as ClassEntry
                true
            }
        }
    }

    /**
     * Each constant wraps one kind from 0 to 29 in order, so callers can share these thirty
     * instances.
     */
    companion object {
        @JvmField val OPTIONS_DEFAULT = ReflectionRenderLambda(0)
        @JvmField val OPTIONS_PLAIN = ReflectionRenderLambda(1)
        @JvmField val OPTIONS_NON_SYNTHESIZED = ReflectionRenderLambda(2)
        @JvmField val OPTIONS_TYPE_ALIAS = ReflectionRenderLambda(3)
        @JvmField val IDENTITY_TYPE = ReflectionRenderLambda(4)
        @JvmField val EMPTY_STRING = ReflectionRenderLambda(5)
        @JvmField val OPTIONS_ANNOTATIONS = ReflectionRenderLambda(6)
        @JvmField val IDENTITY_SUFFIX = ReflectionRenderLambda(7)
        @JvmField val ELLIPSIS_STRING = ReflectionRenderLambda(8)
        @JvmField val MODULE_ANNOTATION_TYPE = ReflectionRenderLambda(9)
        @JvmField val ANNOTATION_CLASS_FILTER = ReflectionRenderLambda(10)
        @JvmField val PARAMETER_INDEX_ZERO = ReflectionRenderLambda(11)
        @JvmField val TRUE_PREDICATE = ReflectionRenderLambda(12)
        @JvmField val TYPE_TO_STRING = ReflectionRenderLambda(13)
        @JvmField val TYPE_STRING_RENDER = ReflectionRenderLambda(14)
        @JvmField val MODULE_FIRST_ANNOTATION = ReflectionRenderLambda(15)
        @JvmField val METHOD_RETURN_CLASS = ReflectionRenderLambda(16)
        @JvmField val CLASS_TO_JAVA_TYPE = ReflectionRenderLambda(17)
        @JvmField val DESCRIPTOR_RENDER = ReflectionRenderLambda(18)
        @JvmField val DESCRIPTOR_RENDER_CLASS = ReflectionRenderLambda(19)
        @JvmField val PAIR_TO_STRING = ReflectionRenderLambda(20)
        @JvmField val NON_STATIC_MEMBER_FILTER = ReflectionRenderLambda(21)
        @JvmField val SELF_IDENTITY = ReflectionRenderLambda(22)
        @JvmField val STATIC_MEMBER_FILTER = ReflectionRenderLambda(23)
        @JvmField val COLLECTION_OF_MEMBERS = ReflectionRenderLambda(24)
        @JvmField val SUPER_CLASS_RETURN = ReflectionRenderLambda(25)
        @JvmField val NULL_CLASS_CAST = ReflectionRenderLambda(26)
        @JvmField val NULL_INT_RESULT = ReflectionRenderLambda(27)
        @JvmField val NULL_INT_RESULT_ALT = ReflectionRenderLambda(28)
        @JvmField val TRUE_DEFAULT = ReflectionRenderLambda(29)
    }
}
