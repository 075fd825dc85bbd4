/*
 * Holds one immutable set of image request defaults: a file system, three coroutine contexts,
 * three cache policies, three factory functions, and size, scale, precision and extras settings.
 * Instances compare by value over all fourteen fields. The hash is folded from the same fields,
 * with extras contributing through its a. DEFAULT gives a ready instance with every cache enabled
 * and one shared function for all three factories.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Default values for image requests.
 */
class Defaults3(
    // Disk.
    val fileSystem: ks3,

    // Coroutine context.
    val interceptorContext: CoroutineContext,
    val fetcherContext: CoroutineContext,
    val decoderContext: CoroutineContext,

    // Policies.
    val memoryCachePolicy: n01,
    val diskCachePolicy: n01,
    val networkCachePolicy: n01,

    // Factories.
    val placeholderFactory: Function1<*, *>,
    val errorFactory: Function1<*, *>,
    val fallbackFactory: Function1<*, *>,

    // Miscellaneous.
    val sizeResolver: aaa,
    val scale: co9,
    val precision: lj8,
    val extras: sm3,
) {

    /**
     * Checks identity, then type, then each field in declaration order, returning false at the
     * first mismatch; the factories compare by their function objects' own equals, so two
     * separately created lambdas are unequal unless they define otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Defaults3) {
            return false
        }
        if (fileSystem != other.fileSystem) {
            return false
        }
        if (interceptorContext != other.interceptorContext) {
            return false
        }
        if (fetcherContext != other.fetcherContext) {
            return false
        }
        if (decoderContext != other.decoderContext) {
            return false
        }
        if (memoryCachePolicy != other.memoryCachePolicy) {
            return false
        }
        if (diskCachePolicy != other.diskCachePolicy) {
            return false
        }
        if (networkCachePolicy != other.networkCachePolicy) {
            return false
        }
        if (placeholderFactory != other.placeholderFactory) {
            return false
        }
        if (errorFactory != other.errorFactory) {
            return false
        }
        if (fallbackFactory != other.fallbackFactory) {
            return false
        }
        if (sizeResolver != other.sizeResolver) {
            return false
        }
        if (scale != other.scale) {
            return false
        }
        if (precision != other.precision) {
            return false
        }
        if (extras != other.extras) {
            return false
        }
        return true
    }

    /**
     * Folds fields in declaration order as result = 31 * result + hash, for example hashes 1 then
     * 2 give 31 * 1 + 2 = 33; Int overflow wraps silently, which is harmless for a hash.
     */
    override fun hashCode(): Int {
        var result = fileSystem.hashCode()
        result = 31 * result + interceptorContext.hashCode()
        result = 31 * result + fetcherContext.hashCode()
        result = 31 * result + decoderContext.hashCode()
        result = 31 * result + memoryCachePolicy.hashCode()
        result = 31 * result + diskCachePolicy.hashCode()
        result = 31 * result + networkCachePolicy.hashCode()
        result = 31 * result + placeholderFactory.hashCode()
        result = 31 * result + errorFactory.hashCode()
        result = 31 * result + fallbackFactory.hashCode()
        result = 31 * result + sizeResolver.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + precision.hashCode()
        result = 31 * result + extras.a.hashCode()
        return result
    }

    /**
     * The printed labels differ from both the class name and the property names, for example
     * interceptorCoroutineContext, so anything matching this text must use these labels.
     */
    override fun toString(): String {
        return "Defaults(fileSystem=" + fileSystem + ", interceptorCoroutineContext=" + interceptorContext +
            ", fetcherCoroutineContext=" + fetcherContext + ", decoderCoroutineContext=" + decoderContext +
            ", memoryCachePolicy=" + memoryCachePolicy + ", diskCachePolicy=" + diskCachePolicy +
            ", networkCachePolicy=" + networkCachePolicy + ", placeholderFactory=" + placeholderFactory +
            ", errorFactory=" + errorFactory + ", fallbackFactory=" + fallbackFactory +
            ", sizeResolver=" + sizeResolver + ", scale=" + scale + ", precision=" + precision +
            ", extras=" + extras + ")"
    }

    companion object {

        @JvmField
        val DEFAULT: Defaults3 = run {
            // One function object, aib.E, serves as placeholder, error and fallback factory, so
            // all three are equal to each other in DEFAULT.
            val none = aib.E
            // Read only for its effect; the value is discarded before the instance is built.
            ex2.a
            Defaults3(
                fileSystem = ks3.d,
                interceptorContext = EmptyCoroutineContext,
                fetcherContext = fj2.e,
                decoderContext = fj2.e,
                memoryCachePolicy = n01.ENABLED,
                diskCachePolicy = n01.ENABLED,
                networkCachePolicy = n01.ENABLED,
                placeholderFactory = none,
                errorFactory = none,
                fallbackFactory = none,
                sizeResolver = aaa.b0,
                scale = co9.FIT,
                precision = lj8.EXACT,
                extras = sm3.b,
            )
        }
    }
}
