/*
 * Abstract factory that creates a Resolver from a projection result and a resolve context.
 */
package unnamed;

public abstract class ResolverFactory {
    public abstract Resolver createResolver(ProjectionResult projectionResult, ResolveContext context);
}
