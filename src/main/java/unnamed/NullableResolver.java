/*
 * Resolver that ignores both arguments and answers every call with a new ResolveResult built from
 * null and true.
 */
package unnamed;

public final class NullableResolver extends BaseResolver {

    public NullableResolver(String name, ResolverConfig config) {
        super(name, config);
    }

    @Override
    public final ResolveResult resolve(Object value, String str) {
        return new ResolveResult(null, true);
    }
}
