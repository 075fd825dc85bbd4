/*
 * Static helpers that combine lookup scopes, test UTF-8 bytes and read theme attributes from a
 * Context. resolveThemeAttribute is the base for both theme readers, which either fall back to a
 * default or throw with a message naming the attribute.
 */
package unnamed

import android.content.Context
import android.util.TypedValue

object ThemeAttributes {
    /** Combines the given scopes into one, skipping empty scopes and flattening chained ones. */
    @JvmStatic
    fun createCompositeScope(debugName: String, scopes: Iterable<LookupScope>): LookupScope {
        val allScopes = CompactList<LookupScope>()
        for (scope in scopes) {
            if (scope === EmptyLookupScope.INSTANCE) {
                continue
            }

            if (scope is ChainedLookupScope) {
                CollectionHelpers.addAll(allScopes, scope.scopes)
            } else {
                allScopes.add(scope)
            }
        }

        // [Empty, Chained(a, b), c] gives Chained(a, b, c), and a single non-empty scope is
        // returned as it is.
        return when (allScopes.count) {
            0 -> EmptyLookupScope.INSTANCE
            1 -> allScopes[0]
            else -> ChainedLookupScope(debugName, allScopes.toTypedArray())
        }
    }

    /**
     * Continuation bytes 0x80 to 0xBF are -128 to -65 as signed bytes: 0xBF (-65) gives false,
     * while 0xC3 (-61) and ASCII give true.
     */
    @JvmStatic
    fun isNotUtf8Continuation(b: Byte): Boolean = b > -65

    @JvmStatic
    fun resolveThemeAttribute(i: Int, context: Context): TypedValue? {
        val outValue = TypedValue()
        // resolveRefs is true, so references are followed; null means the theme does not define
        // the attribute.
        return if (context.theme.resolveAttribute(i, outValue, true)) outValue else null
    }

    @JvmStatic
    fun getThemeBoolean(context: Context, i: Int, z: Boolean): Boolean {
        val typedValueResolveThemeAttribute = resolveThemeAttribute(i, context)
        // 18 is TypedValue.TYPE_INT_BOOLEAN, so a missing or non-boolean attribute yields the
        // default z.
        return if (typedValueResolveThemeAttribute == null || typedValueResolveThemeAttribute.type != 18) {
            z
        } else typedValueResolveThemeAttribute.data != 0
    }

    @JvmStatic
    fun getThemeAttributeOrThrow(context: Context, i: Int, s: String): TypedValue {
        // The message is built only on failure, and requireNotNull then throws
        // IllegalArgumentException.
        return requireNotNull(resolveThemeAttribute(i, context)) {
            String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                s,
                context.resources.getResourceName(i)
            )
        }
    }
}
