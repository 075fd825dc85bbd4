package unnamed

import kotlin.reflect.KTypeProjection

/**
 * A captured type wrapping a [KTypeProjection].
 */
public class CapturedType(val projection: KTypeProjection) : CapturedTypeBase {
    /**
     * Starts as null, and this class never assigns it.
     */
    var supertypes: ArrayList<*>? = null

    override fun toString(): String = "CapturedType($projection)"
}
