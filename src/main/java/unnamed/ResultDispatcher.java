/*
 * Operator that subscribes a downstream subscriber to its upstream through a mapping subscriber
 * chosen by mode. The ConcatMapper constructor sets mode 0 with maxRetries 2 and policy 1; the
 * other constructor sets mode 1 with caller-given values. Both modes first try
 * ScalarMapHelper.trySubscribeScalar and build a mapping subscriber only when it returns false.
 */
package unnamed;

public final class ResultDispatcher extends UpstreamOperator {
    public final Mapper source;
    public final int maxRetries;
    public final int policy;
    public final int mode;

    public ResultDispatcher(final OperatorSubscriber upstream, final ConcatMapper source) {
        // Fixing mode 0 here makes subscribeDownstream treat source as a ConcatMapper.
        this.mode = 0;
        super(upstream);
        this.source = source;
        this.maxRetries = 2;
        this.policy = 1;
    }

    public ResultDispatcher(final FlowSource upstream, final Mapper source, final int maxRetries, final int policy) {
        // Mode 1 passes maxRetries and policy unchanged to FlatMapSubscriber.
        this.mode = 1;
        super(upstream);
        this.source = source;
        this.maxRetries = maxRetries;
        this.policy = policy;
    }

    @Override
    public final void subscribeDownstream(final DownstreamSubscriber subscriber) {
        switch (this.mode) {
            case 0: {
                final ConcatMapper source = (ConcatMapper) this.source;
                final FlowSource upstream = this.upstream;
                // A true result means the subscriber is already handled, so no mapping subscriber
                // is created.
                if (!ScalarMapHelper.trySubscribeScalar(upstream, subscriber, source)) {
                    // The policy goes through OrdinalHelper.ordinal first: 1 gives a
                    // BoundaryMapSubscriber with false as its last argument, 2 one with true, and
                    // any other result an ImmediateMapSubscriber.
                    switch (OrdinalHelper.ordinal(this.policy)) {
                        case 1: {
                            upstream.subscribe(new BoundaryMapSubscriber(subscriber, source, this.maxRetries, false));
                            break;
                        }
                        case 2: {
                            upstream.subscribe(new BoundaryMapSubscriber(subscriber, source, this.maxRetries, true));
                            break;
                        }
                        default: {
                            upstream.subscribe(new ImmediateMapSubscriber(subscriber, source, this.maxRetries));
                            break;
                        }
                    }
                }
                break;
            }
            default: {
                final FlowSource upstream2 = this.upstream;
                final Mapper mapper = this.source;
                if (!ScalarMapHelper.trySubscribeScalar(upstream2, subscriber, mapper)) {
                    upstream2.subscribe(new FlatMapSubscriber(subscriber, mapper, this.maxRetries, this.policy));
                    break;
                }
                break;
            }
        }
    }
}
