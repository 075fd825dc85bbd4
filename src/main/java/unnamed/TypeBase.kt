/*
 * Abstract type model whose equality compares only the nullability flag and the representative
 * under strict equality. Its hash code is computed once from constructor, arguments and
 * nullability, then cached. Subclasses supply every part through the abstract getters.
 */
package unnamed

/*
 * Base type that compares by nullability and representative and caches its hash code.
 */
internal abstract class TypeBase : Annotated, TypeMarker {
    /**
     * Zero means not yet computed, so a hash that really is zero is recomputed on each call.
     */
    @JvmField
    var cachedHash = 0

    final override fun getAnnotations(): AnnotationSet {
        return AnnotationSupport.fromData(getAnnotationData())
    }

    abstract fun refine(refiner: TypeRefiner): TypeBase

    abstract fun getAnnotationData(): AnnotationData

    abstract fun getTypeConstructor(): TypeConstructor

    abstract fun getArguments(): List<*>

    abstract fun isMarkedNullable(): Boolean

    abstract fun getRepresentative(): RepresentativeType

    abstract fun getScope(): TypeScope

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is TypeBase) {
            return isMarkedNullable() == other.isMarkedNullable() && StrictTypeEquality.areEqual(TypeContext.DEFAULT, getRepresentative(), other.getRepresentative())
        }

        return false
    }

    final override fun hashCode(): Int {
        var result = cachedHash
        if (result != 0) return result

        // Special types use identity hashing; others fold the parts with 31, e.g. constructor 2,
        // arguments 3 and nullable give (2·31+3)·31+1.
        result = if (TypeChecks.isSpecial(this)) {
            super.hashCode()
        } else {
            var result1 = getTypeConstructor().hashCode()
            result1 = 31 * result1 + getArguments().hashCode()
            result1 = 31 * result1 + if (isMarkedNullable()) 1 else 0
            result1
        }

        cachedHash = result

        return result
    }
}
