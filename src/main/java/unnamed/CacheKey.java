/*
 * Composite cache key built from an id, a wrapper and a source, with a fixed null slot between
 * them. equals and hashCode use the same components in the same order, so equal keys hash equally.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey
{
    public CompositionSource source;
    public String id;
    public IdentityMapWrapper wrapper;
    
    @Override
    public final boolean equals(final Object o) {
        // id and wrapper are dereferenced without null checks, so both must be set before a key is
        // compared.
        if (o instanceof CacheKey) {
            final CacheKey other = (CacheKey)o;
            if (this.id.equals(other.id) && this.wrapper.equals(other.wrapper) && ObjectUtil.areEqual(null, null) && ObjectUtil.areEqual(this.source, other.source)) {
                return true;
            }
        }
        return false;
    }
    
    // The third component of the key is always null.
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { this.id, this.wrapper, null, this.source });
    }
}
