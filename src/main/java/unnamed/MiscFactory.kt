/*
 * Bundles many small, unrelated interface implementations into one class. Only get and toString
 * depend on the kind given at construction; every other override behaves the same for every
 * instance. get first touches a flag registry and a loader, then reads one typed flag value. The
 * companion object holds preset instances for kinds 17 to 26, plus static helpers for several
 * jobs: normalizing key/value entries, enhancing types from a qualifier lookup, choosing a
 * serialization node descriptor, parsing protocol names and attaching a focus listener to an
 * activity. projectType and projectFlexible call each other recursively and share a running
 * position index into the qualifier lookup.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.ViewTreeObserver
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * kind is the only state and never changes after construction; get and toString are the only
 * members that branch on it.
 */
class MiscFactory(@JvmField val kind: Int)
    : Mapper,
        ValueSupplier,
        BinderCall,
        ResourceFactory,
        StreamReader,
        NodeHitTester,
        ChildHitTester,
        WeakListenerFactory,
        BundleCallback,
        ModuleVersionPolicy
{
    // Each branch reads FlagRegistry.flags and its loader's holder or supplier before reading the
    // flag, so the flag is read only after those objects exist. The value is cast to the expected
    // type, so a flag of another type throws ClassCastException. Int settings are stored as Long
    // and narrowed with toInt, which keeps only the low 32 bits; for example, 4294967297L becomes
    // 1.
    override fun get(): Any? {
        val value = when (kind) {
            17 -> {
                FlagRegistry.flags
                BooleanFlagsLoader.instance.holder.value as BooleanFlagsSource
                BooleanFlags.settingBooleanA.read() as Boolean
            }
            18 -> {
                FlagRegistry.flags
                ConfigFlagsLoader.supplier.get()
                ConfigFlags.settingString.read() as String?
            }
            19 -> {
                FlagRegistry.flags
                ConfigFlagsLoader.supplier.get()
                ConfigFlags.settingLongA.read() as Long
            }
            20 -> {
                FlagRegistry.flags
                ConfigFlagsLoader.supplier.get()
                ConfigFlags.settingLongB.read() as Long
            }
            21 -> {
                FlagRegistry.flags
                LongFlagsLoader.supplier.get()
                LongFlags.settingLongC.read() as Long
            }
            22 -> {
                FlagRegistry.flags
                ConfigFlagsLoader.supplier.get()
                (ConfigFlags.settingIntA.read() as Long).toInt()
            }
            23 -> {
                FlagRegistry.flags
                ConfigFlagsLoader.supplier.get()
                ConfigFlags.settingLongD.read() as Long
            }
            24 -> {
                FlagRegistry.flags
                ExtraFlagsLoader.instance.holder.value as ExtraFlagsSource
                ExtraFlags.settingBooleanB.read() as Boolean
            }
            25 -> {
                FlagRegistry.flags
                FeatureFlagsLoader.supplier.get()
                FeatureFlags.settingBooleanC.read() as Boolean
            }
            else -> {
                // Every kind outside 17 to 25 lands here, including preset 26 and the kinds 0 and
                // 1 that toString names.
                FlagRegistry.flags
                ConfigFlagsLoader.supplier.get()
                (ConfigFlags.settingIntB.read() as Long).toInt()
            }
        }

        return value
    }

    // Each call builds a new cached thread pool. close is the matching release step.
    override fun create(): Any {
        return Executors.newCachedThreadPool(ThreadFactories.named("grpc-default-executor-%d"))
    }

    // Casts both arguments, so wrong types throw ClassCastException. It writes a request built
    // from fixed options into a parcel taken from the service proxy, then sends it as a one-way
    // transaction with code 1.
    override fun accept(o: Any?, o1: Any?) {
        val client = o as ServiceClient
        val result = o1 as Consumer2
        val api = ClientApis.api

        val context: Context = client.context
        val options = RequestOptions(-1, -1, 0, true)
        val proxy = client.getService() as ServiceProxy
        val request = RequestParcel(options)
        val parcel: Parcel = proxy.obtainData()
        ParcelWriter.write(parcel, request)
        proxy.transactOneway(parcel, 1)
        // The result is completed with null as soon as transactOneway returns. No reply is read.
        result.setResult(null)
    }

    // Returns its argument unchanged, which matches the "IdentityFunction" name that toString
    // gives kind 0.
    override fun apply(o: Any?): Any? {
        return o
    }

    // Closes what create produced. shutdown lets tasks already submitted finish but accepts no new
    // ones.
    override fun close(o: Any?) {
        (o as ExecutorService).shutdown()
    }

    // The search is depth-first and uses holder as a work stack. It stops with true at the first
    // intercepting pointer input node and with false once no node is left.
    override fun interceptsChildEvents(s: ModifierNode?): Boolean {
        // Walks the node, descending into delegates that carry kind bit 0x10,
        // and reports whether any pointer input node found asks to intercept.
        var current: ModifierNode? = s
        // holder is created lazily, only when some delegating node has at least two matching
        // delegates.
        var holder: NodeVector? = null
        while (true) {
            // count is reset for every node visited, so it counts only the current node's matching
            // delegates.
            var count = 0
            if (current == null) {
                return false
            } else if (current is PointerInputNode) {
                if (current.shouldIntercept()) return true
            } else if (current.kindSet and 0x10 != 0 && current is DelegatingNode) {
                var delegate: ModifierNode? = current.delegate
                while (delegate != null) {
                    if (delegate.kindSet and 0x10 != 0) {
                        // Example with delegates A (bit 0x10), B (no bit) and C (bit 0x10): A
                        // becomes current with count 1. At C, count reaches 2, so A and then C are
                        // pushed and current is cleared.
                        count++
                        if (count == 1) {
                            current = delegate
                        } else {
                            if (holder == null) {
                                holder = NodeVector(arrayOfNulls<ModifierNode>(16))
                            }
                            if (current != null) {
                                holder.add(current)
                                current = null
                            }
                            holder.add(delegate)
                        }
                    }
                    delegate = delegate.next
                }
                // With exactly one matching delegate, the walk moves straight to it without using
                // the stack.
                if (count == 1) {
                    continue
                }
            }
            // Reached when a node does not intercept, has no matching delegates, or has several.
            // The next node comes from NodeStacks.pop, and a null result ends the search at the
            // top of the loop.
            current = NodeStacks.pop(holder)
        }
    }

    // 16 equals 0x10, the same kind bit that interceptsChildEvents filters delegates on.
    override fun nodeKind(): Int {
        return 16
    }

    // Returns -1 for every input without reading from it.
    override fun read(input: InputSource): Long {
        return -1
    }

    // Builds a new PropertyListener for each call and returns its listener field, cast to
    // WeakRefListener.
    override fun createListener(binding: BindingUtil, i: Int, queue: ReferenceQueue<Any>): WeakRefListener {
        return PropertyListener(binding, i, queue).listener as WeakRefListener
    }

    // Forwards the hit test to the node itself with the same position, results, index and flag.
    override fun childHitTest(node: LayoutElement, l: Long, results: HitResults, i: Int, z: Boolean) {
        node.hitTest(l, results, i, z)
    }

    // Returns true for every node, so children are always hit-tested.
    override fun shouldHitTestChildren(node: LayoutElement): Boolean {
        return true
    }

    // Each call returns a new FixedSeekIndex built with Long.MIN_VALUE + 1.
    override fun seekMap(): SeekIndex {
        return FixedSeekIndex(-9223372036854775807L)
    }

    // The local version is read first. The remote lookup gets true only when the local version is
    // 0. selection is 0 when both are 0, -1 when local is at least remote, and 1 otherwise. For
    // example, local 3 and remote 5 gives 1, local 5 and remote 5 gives -1, and local 0 and remote
    // 2 gives 1.
    override fun selectModule(context: Context, moduleId: String, versions: ModuleVersions): ModuleSelection {
        val h = ModuleSelection()
        val i = versions.localVersion(context, moduleId)
        h.localVersion = i

        var i2: Int
        if (i != 0) {
            i2 = versions.remoteVersion(context, moduleId, false)
            h.remoteVersion = i2
        } else {
            i2 = versions.remoteVersion(context, moduleId, true)
            h.remoteVersion = i2
        }

        h.selection = when {
            h.localVersion == 0 && i2 == 0 -> 0
            h.localVersion >= i2 -> -1
            else -> 1
        }

        return h
    }

    // Ignores every bundle, including null.
    override fun onBundle(bundle: Bundle?) {}

    // Ignores the seek position.
    override fun startSeek(l: Long) {}

    // Only kinds 0 and 1 get a name. The preset instances 17 to 26 fall back to the default Object
    // string.
    override fun toString(): String {
        return when (kind) {
            0 -> "IdentityFunction"
            1 -> "grpc-default-executor"
            else -> super.toString()
        }
    }

    // Shared instances, one per flag. get on each reads the flag named by its field, and
    // SETTING_INT_B reads through get's else branch.
    companion object {
        @JvmField
        val SETTING_BOOLEAN_A = MiscFactory(17)

        @JvmField
        val SETTING_STRING = MiscFactory(18)

        @JvmField
        val SETTING_LONG_A = MiscFactory(19)

        @JvmField
        val SETTING_LONG_B = MiscFactory(20)

        @JvmField
        val SETTING_LONG_C = MiscFactory(21)

        @JvmField
        val SETTING_INT_A = MiscFactory(22)

        @JvmField
        val SETTING_LONG_D = MiscFactory(23)

        @JvmField
        val SETTING_BOOLEAN_B = MiscFactory(24)

        @JvmField
        val SETTING_BOOLEAN_C = MiscFactory(25)

        @JvmField
        val SETTING_INT_B = MiscFactory(26)

        /**
         * Touches FocusTracker.trackers before normalizing. The result is stored with put, so it
         * replaces any earlier value under the same key.
         */
        @JvmStatic
        fun normalizeEntry(s: String, value: String, ins: HashMap<String, String>) {
            var v = value

            FocusTracker.trackers

            // For r3, values starting with m, b or ge become "m" and all others become "f". For r4
            // and r5, every run of characters outside a to z is removed, so "Ab-1c" becomes "bc".
            // Other keys keep their value.
            v = when (s) {
                "r3" -> if (v.startsWith("m")) {
                    "m"
                } else if (v.startsWith("b")) {
                    "m"
                } else if (v.startsWith("ge")) {
                    "m"
                } else {
                    "f"
                }
                "r4", "r5" -> Regex("[^a-z]+").replace(v, "")
                "r6" -> if (v.contains("-")) {
                    // Keeps only the text before the first hyphen, so "x-y-z" gives "x" and "-x"
                    // gives an empty string.
                    Regex("-").split(v, 0)[0]
                } else {
                    v
                }
                else -> v
            }

            ins.put(s, v)
        }

        /**
         * Enhances [type] with the qualifiers that [status] gives for the positions starting at [gap].
         * Returns the enhanced type (or null when nothing changed), the number of positions consumed
         * and whether the enhancement only applies for warnings.
         */
        @JvmStatic
        fun projectType(
            type: SimpleType,
            status: QualifierLookup,
            gap: Int,
            mode: TypeMode,
            isInnermost: Boolean,
            conflictStatus: Boolean
        ): ProjectionResult {
            // data is 0 only when conflictStatus and isInnermost are both true. In that case every
            // argument is left unenhanced and consumes no positions.
            val data = if (conflictStatus && isInnermost) 0 else 1

            // An inflexible type without arguments has nothing to enhance and consumes one
            // position. A type without a classifier gets the same result on the next line.
            if (mode == TypeMode.INFLEXIBLE && type.arguments().isEmpty()) {
                return ProjectionResult(null, 1, false)
            }

            val someObject = type.typeConstructor().classifier() ?: return ProjectionResult(null, 1, false)
            // Position gap belongs to the type itself. Its arguments start at gap + 1.
            val qualifiers = status.invoke(gap)
            EnhancementAnnotations.nullabilityEnhanced
            val mapped: Classifier? =
                if (mode != TypeMode.INFLEXIBLE && someObject is JavaClassDescriptor) {
                    if (qualifiers.mutability == Mutability.READ_ONLY && mode == TypeMode.FLEXIBLE_LOWER) {
                        CollectionClassMap.prefix
                        if (CollectionClassMap.mutableToReadOnly.containsKey(Descriptors.fqNameOf(someObject))) {
                            val readOnly = CollectionClassMap.mutableToReadOnly[Descriptors.fqNameOf(someObject)]
                                ?: throw IllegalArgumentException("Given class $someObject is not a mutable collection")
                            BuiltInsUtil.builtInsOf(someObject).getBuiltInClassByFqName(readOnly)
                        } else null
                    } else if (qualifiers.mutability == Mutability.MUTABLE && mode == TypeMode.FLEXIBLE_UPPER) {
                        CollectionClassMap.prefix
                        if (CollectionClassMap.readOnlyToMutable.containsKey(Descriptors.fqNameOf(someObject))) {
                            CollectionMapper.toMutable(someObject)
                        } else null
                    } else null
                } else null
            // Nullability is never enhanced in inflexible mode. Outside it, NULLABLE gives true,
            // NOT_NULL gives false, and any other qualifier gives null, which means unchanged.
            val enhancedNullable: Boolean? =
                if (mode == TypeMode.INFLEXIBLE) null
                else when (qualifiers.nullability) {
                    NullabilityQualifier.NULLABLE -> true
                    NullabilityQualifier.NOT_NULL -> false
                    else -> null
                }

            // When the class was mapped, arguments are paired with the new class's parameters. zip
            // stops at the shorter of the two lists.
            val from = mapped?.typeConstructor() ?: type.typeConstructor()
            // Each argument advances nextIndex by its subtree size. Example: gap 0 with two
            // arguments that have no arguments of their own gives positions 1 and 2, so consumed
            // is 3.
            var nextIndex = 1 + gap
            val arguments = type.arguments().zip(from.parameters) { argument: DispatchResult, parameter: TypeParameter ->
                val projected = if (data == 0) {
                    FlexibleResult(null, 0, 4)
                } else if (!argument.isStarProjection()) {
                    projectFlexible(argument.getType().unwrap(), status, nextIndex, conflictStatus)
                } else if (status.invoke(nextIndex).nullability == NullabilityQualifier.FORCE_FLEXIBILITY) {
                    val unwrapped = argument.getType().unwrap()
                    FlexibleResult(
                        TypeFactory.flexibleType(
                            FlexibleTypes.lowerOf(unwrapped).withNullability(false),
                            FlexibleTypes.upperOf(unwrapped).withNullability(true)
                        ),
                        1,
                        4
                    )
                } else {
                    FlexibleResult(null, 1, 4)
                }
                nextIndex += projected.subtreeSize

                // An enhanced argument keeps its original projection kind. An unchanged argument
                // is rebuilt against the new parameter only when the class was mapped. null marks
                // an argument left as it was.
                val element = projected.type as TypeRef?
                if (element != null) {
                    Projections.create(element, argument.getProjectionKind(), parameter)
                } else if (mapped != null && !argument.isStarProjection()) {
                    Projections.create(argument.getType(), argument.getProjectionKind(), parameter)
                } else if (mapped != null) {
                    StarProjections.forParameter(parameter)
                } else {
                    null
                }
            }

            val consumed = nextIndex - gap
            // When nothing changed, the type is null but consumed is still reported, so callers
            // skip the right number of positions.
            return if (mapped == null && enhancedNullable == null && arguments.all { it == null }) {
                ProjectionResult(null, consumed, false)
            } else {
                val annotationList =
                    if (mapped == null) null
                    else EnhancementAnnotations.mutabilityEnhanced
                val nullabilityAnnotations =
                    if (enhancedNullable != null) EnhancementAnnotations.nullabilityEnhanced
                    else null
                // Enhancement markers are added next to the type's own annotations. The exception
                // fires only when all three entries are null, and a composite set is built only
                // when there is more than one entry.
                val allAnnotations = listOfNotNull<AnnotationSet>(
                    type.annotations,
                    annotationList,
                    nullabilityAnnotations
                )
                val size = allAnnotations.size
                if (size == 0) throw IllegalStateException("At least one Annotations object expected")
                val combined = if (size != 1) CompositeAnnotationSet(1, allAnnotations.toList()) else allAnnotations.single()
                val attributes = TypeAttributeUtils.fromAnnotations(combined)
                // Arguments that were left unchanged fall back to the original argument.
                val newArguments = arguments.zip(type.arguments()) { projected, original ->
                    (projected as DispatchResult?) ?: original
                }
                // Uses the enhanced nullability when there is one, otherwise the original type's
                // marked-nullable flag.
                val enhanced = TypeFactory.simpleType(attributes, from, newArguments, enhancedNullable ?: type.isMarkedNullable())
                val expression =
                    if (qualifiers.definitelyNotNull) NotNullWrapper(enhanced) else enhanced

                // The warning-only flag is true only when nullability really changed and the
                // qualifiers are marked for warning.
                ProjectionResult(
                    expression,
                    consumed,
                    enhancedNullable != null && qualifiers.forWarning
                )
            }
        }

        @JvmStatic
        fun projectFlexible(
            arguments: TypeBase,
            status: QualifierLookup,
            gap: Int,
            conflictStatus: Boolean
        ): FlexibleResult {
            // Error types are never enhanced and consume one position.
            return if (ErrorTypes.isError(arguments)) {
                FlexibleResult(null, 1, 4)
            } else {
                // Both bounds are projected from the same gap, and the subtree size comes from the
                // lower bound's result. Whether the type is raw is passed as isInnermost.
                if (arguments is FlexibleTypeBase) {
                    val flag = arguments is RawFlexibleType
                    val upperProjected = arguments.upperBound
                    val lowerProjected = arguments.lowerBound
                    val projectedLower = projectType(
                        lowerProjected,
                        status,
                        gap,
                        TypeMode.FLEXIBLE_LOWER,
                        flag,
                        conflictStatus
                    )
                    val d = projectedLower.type as SimpleType?
                    val projectedUpper = projectType(
                        arguments.upperBound,
                        status,
                        gap,
                        TypeMode.FLEXIBLE_UPPER,
                        flag,
                        conflictStatus
                    )
                    val upper = projectedUpper.type as SimpleType?

                    val some: TypeBase? = if (d != null || upper != null) {
                        // When neither bound is warning-only, a new flexible type is built, and
                        // raw types stay raw. Each bound falls back to its original when it was
                        // not enhanced.
                        if (!projectedLower.forWarnings && !projectedUpper.forWarnings) {
                            if (flag)
                                RawFlexibleType(
                                    d ?: lowerProjected,
                                    upper ?: upperProjected
                                )
                            else
                                TypeFactory.flexibleType(d ?: lowerProjected, upper ?: upperProjected)
                        } else {
                            // Reaching d!! means upper is null, so the outer check guarantees d is
                            // non-null. Otherwise the lower bound falls back to the enhanced upper
                            // bound, not to the original lower bound.
                            val combined: TypeBase? =
                                if (upper != null) TypeFactory.flexibleType(d ?: upper, upper) else null
                            Enhancements.wrap(arguments, combined ?: d!!)
                        }
                    } else {
                        null
                    }

                    FlexibleResult(
                        some,
                        projectedLower.subtreeSize,
                        4
                    )

                } else {
                    // Any type that is neither flexible nor simple ends with
                    // NoWhenBranchMatchedException.
                    if (arguments !is SimpleType) throw NoWhenBranchMatchedException()

                    // Simple types are projected in inflexible mode. A warning-only result is
                    // wrapped together with the original type.
                    val containerOrNull = projectType(arguments, status, gap, TypeMode.INFLEXIBLE, false, conflictStatus)
                    val d = containerOrNull.type as SimpleType?
                    FlexibleResult(
                        if (containerOrNull.forWarnings) Enhancements.wrap(arguments, d) else d,
                        containerOrNull.subtreeSize,
                        4
                    )
                }
            }
        }

        @JvmStatic
        fun createCoder(
            config: DefaultMediaClock,
            serializersModule: Schema,
            serializerParent: ParentInfo,
            tagParent: ParentInfo,
            flag: Boolean
        ): Coder {
            // When the policy returns an override, the descriptor comes from it. Both parent infos
            // are then rebuilt around the override, keeping their index and output kind.
            val overridden = (config.policy as NamespaceRegistry)
                .overrideSerializer(serializerParent, tagParent)

            val descriptor: Cursor2
            val serializerInfo: ParentInfo
            val tagInfo: ParentInfo
            if (overridden == null) {
                descriptor = serializerParent.descriptor()
                serializerInfo = serializerParent
                tagInfo = tagParent
            } else {
                descriptor = overridden.descriptor
                serializerInfo = serializerParent
                    .withSerializer(serializerParent.index(), serializerParent.outputKind(), overridden)
                tagInfo = tagParent
                    .withSerializer(tagParent.index(), tagParent.outputKind(), overridden)
            }

            // The setting on the parent wins; otherwise the descriptor's own annotation is used.
            val parent = serializerParent.annotations().firstOrNull { it is WhitespaceSetting } as WhitespaceSetting?
            val ignoreWhitespace = if (parent == null) {
                (serializerParent.descriptor().annotations.firstOrNull { it is WhitespaceSetting } as WhitespaceSetting?)
                    ?.value ?: false
            } else {
                parent.value
            }

            // The fallback lookup above reads the descriptor of serializerParent, not the
            // overridden one.
            val keepWhitespace = !ignoreWhitespace
            val kind = descriptor.kind
            // Enum and primitive kinds skip this block and get PrimitiveNodeDescriptor. Lists,
            // maps and polymorphic kinds are checked in that order, then inline descriptors when
            // the config enables them. Everything else is treated as composite.
            if (kind != EnumSerialKind.INSTANCE && kind !is PrimitiveSerialKind) {
                if (kind == ListSerialKind.INSTANCE) {
                    return ListNodeDescriptor(config, serializersModule, serializerInfo, tagInfo)
                }
                if (kind == MapSerialKind.INSTANCE) {
                    // A map is built as an attribute map only when the serializer parent's output
                    // kind is Attribute.
                    return if (serializerParent.outputKind() == ElementKind.Attribute) {
                        AttributeMapDescriptor(
                            config,
                            serializersModule,
                            serializerInfo,
                            tagInfo
                        )
                    } else {
                        MapNodeDescriptor(config, serializersModule, serializerInfo, tagInfo)
                    }
                }
                // flag reaches only the inline and primitive descriptors, and keepWhitespace
                // reaches only the composite and primitive ones.
                return if (kind is PolymorphicSerialKind) {
                    PolymorphicNodeDescriptor(config, serializersModule, serializerInfo, tagInfo)
                } else if (config.inlineEnabled && descriptor.isInline) {
                    InlineNodeDescriptor(
                        config,
                        serializersModule,
                        serializerInfo,
                        tagInfo,
                        flag
                    )
                } else {
                    CompositeNodeDescriptor(
                        config,
                        serializersModule,
                        serializerInfo,
                        tagInfo,
                        keepWhitespace
                    )
                }
            }

            return PrimitiveNodeDescriptor(config.policy as NamespaceRegistry, serializerInfo, tagInfo, flag, keepWhitespace)
        }

        @JvmStatic
        @Throws(IOException::class) fun parseProtocol(protocol: String): ProtocolVersion {
            var version = ProtocolVersion.HTTP_1_0
            // Matching is exact and case-sensitive, so "HTTP/1.1" throws. The initial HTTP_1_0
            // value is always replaced unless an exception is thrown.
            when (protocol) {
                "spdy/3.1" -> version = ProtocolVersion.SPDY_3
                "http/1.1" -> version = ProtocolVersion.HTTP_1_1
                "http/1.0" -> version = ProtocolVersion.HTTP_1_0
                "h2_prior_knowledge" -> version = ProtocolVersion.H2_PRIOR_KNOWLEDGE
                "h2" -> version = ProtocolVersion.HTTP_2
                "quic" -> version = ProtocolVersion.QUIC
                else -> {
                    // Any name beginning with "h3", such as "h3-29", maps to HTTP_3.
                    if (!protocol.startsWith("h3")) {
                        throw IOException("Unexpected protocol: $protocol")
                    }
                    else {
                        version = ProtocolVersion.HTTP_3
                    }
                }
            }
            return version
        }

        @JvmStatic
        fun attachFocusListener(activity: Activity) {
            val hashCode = activity.hashCode()
            val trackers = FocusTracker.trackers

            // Trackers are keyed by the activity's hashCode, so at most one tracker is created per
            // hash code.
            val tracker = trackers.getOrPut(hashCode) {
                FocusTracker(activity)
            }

            // getAndSet lets only the first call for a given tracker go on to register the
            // listener. Repeated calls add nothing.
            if (!tracker.isTracking.getAndSet(true)) {
                val view: View? = RootViews.rootViewOf(tracker.activityRef.get() as Activity?)
                if (view != null) {
                    val vto: ViewTreeObserver = view.viewTreeObserver
                    // The listener is added only while the observer is alive.
                    if (vto.isAlive) {
                        vto.addOnGlobalFocusChangeListener(tracker)
                    }
                }
            }
        }
    }
}
