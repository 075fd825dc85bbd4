/*
 * Represents a captured type, identified by a projection, a type constructor and a nullability
 * flag, with no arguments, annotations, bounds or class reference. Equality and hashCode use
 * exactly these three fields, so two instances built with the same values compare equal. Changing
 * nullability returns this when the flag is unchanged and a new instance otherwise, and a
 * definitely-not-null request throws.
 */
package unnamed

class CapturedTypeImpl(
    val projection: ClassDescriptor?,
    val typeConstructor: CapturedType,
    override val isMarkedNullable: Boolean
) : KotlinType(TypeAttributesHolder.DEFAULT), TypeMarker {
    override fun substitutedProjection(): ClassDescriptor? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (other is CapturedTypeImpl) {
            return this.projection == other.projection &&
                    this.typeConstructor == other.typeConstructor &&
                    this.isMarkedNullable == other.isMarkedNullable
        }
        return false
    }

    override fun annotationHolder(): TypeAnnotationHolder? {
        return null
    }

    override fun getAnnotations(): List<Any> {
        return emptyList()
    }

    override fun hashCode(): Int {
        // Standard combination with multiplier 31; a null projection contributes 0.
        var result = (projection?.hashCode() ?: 0)
        result = 31 * result + typeConstructor.hashCode()
        result = 31 * result + isMarkedNullable.hashCode()
        return result
    }

    override fun classReference(): ClassReference? {
        return null
    }

    override fun isError(): Boolean {
        return false
    }

    override fun isFlexible(): Boolean {
        return false
    }

    override fun isDynamic(): Boolean {
        return false
    }

    override fun toString(): String {
        // Only the type constructor is printed, so nullable and non-null instances look the same.
        return typeConstructor.toString()
    }

    override fun arguments(): List<Any> {
        return emptyList()
    }

    override fun isRaw(): Boolean {
        return false
    }

    override fun lowerBound(): KotlinType? {
        return null
    }

    override fun makeDefinitelyNotNull(definitelyNotNull: Boolean): KotlinType {
        // Only false is accepted; true throws UnsupportedNullabilityException naming this type.
        if (definitelyNotNull) {
            throw UnsupportedNullabilityException("Definitely not null captured type is not supported yet: $this")
        }
        return this
    }

    override fun makeNullableAsSpecified(markedNullable: Boolean): KotlinType {
        // Returns the same instance when the flag already matches; otherwise returns a copy that
        // differs only in nullability.
        if (markedNullable == isMarkedNullable) {
            return this
        }
        return CapturedTypeImpl(projection, typeConstructor, markedNullable)
    }

    override fun upperBound(): KotlinType? {
        return null
    }
}
