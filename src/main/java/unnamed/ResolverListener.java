/*
 * Receives resolver errors and results and hands each one, wrapped in a DeferredCall, to the
 * channel's executor rather than acting on it directly.
 */
package unnamed;

public final class ResolverListener extends ResolverCallback {
    public final ChannelCore channel;
    public final BalancerHandle handler;
    public final Resolver resolver;

    public ResolverListener(ChannelCore channel, BalancerHandle handler, ResolverImpl resolver) {
        this.channel = channel;
        this.handler = handler;
        Guards.checkNotNull(resolver, "resolver");
        this.resolver = resolver;
    }

    @Override
    public final void onError(StatusInfo error) {
        // An OK status is rejected before anything is scheduled.
        Guards.checkArgument("the error status must not be OK", !error.isOk());
        this.channel.executor.execute(new DeferredCall(28, this, error, false));
    }

    @Override
    public final void onStateUpdate(Resolution result) {
        this.channel.executor.execute(new DeferredCall(29, this, result, false));
    }
}
