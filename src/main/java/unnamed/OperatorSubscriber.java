/*
 * Operator with three behaviours, each set by one constructor that fixes mode, a parameter and a
 * buffer size. The method i wraps the downstream accordingly before handing it to e.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.Callable;

public final class OperatorSubscriber extends x1 {
    // Selects which operator subscribe runs: 0 mapping, 1 iterable flattening, 2 scheduled delivery.
    public final int mode;
    public final Object parameter;
    public final int bufferSize;

    /**
     * Iterable-flattening form: the parameter is always f1d.a, which is cast to vc4 when i runs.
     */
    public OperatorSubscriber(t24 source, int bufferSize) {
        super(source);
        this.mode = 1;
        this.parameter = f1d.a;
        this.bufferSize = bufferSize;
    }

    @Override
    public final void i(j34 downstream) {
        switch (mode) {
            case 0:
                h24 subscriber = new h24(downstream, (mb4) parameter, bufferSize);
                e.h(subscriber);
                return;
            case 1:
                vc4 mapper = (vc4) parameter;
                d14 upstream = e;

                if (upstream instanceof Callable) {
                    // A callable source is drained directly; a null result completes at once.
                    empty: {
                        Iterator iterator;
                        try {
                            Object input = ((Callable) upstream).call();
                            if (input == null) {
                                break empty;
                            }
                            // getClass throws NullPointerException for a null mapper before the
                            // input is cast to Iterable. A non-Iterable input throws
                            // ClassCastException, and both end in the catch.
                            mapper.getClass();
                            iterator = ((Iterable) input).iterator();
                        } catch (Throwable tr) {
                            // The throwable is passed to xbd.d and then to va3.b with the
                            // downstream, and nothing more is done.
                            xbd.d(tr);
                            va3.b(tr, downstream);
                            return;
                        }
                        // l24.l runs outside the try, so exceptions it throws are not routed
                        // through va3.b.
                        l24.l(downstream, iterator);
                        return;
                    }
                    va3.a(downstream);
                } else {
                    upstream.h(new j24(downstream, mapper, bufferSize));
                }
                return;
            default:
                so9 worker = ((vo9) parameter).a();
                // Subscribers of type pu1 get a w24 wrapper, and all others get x24.
                if (downstream instanceof pu1) {
                    e.h(new w24((pu1) downstream, worker, bufferSize));
                } else {
                    e.h(new x24(downstream, worker, bufferSize));
                }
                return;
        }
    }

    public OperatorSubscriber(d14 source, vo9 scheduler, int bufferSize) {
        super(source);
        this.mode = 2;
        this.parameter = scheduler;
        this.bufferSize = bufferSize;
    }

    public OperatorSubscriber(d14 source, mb4 mapper) {
        super(source);
        this.mode = 0;
        this.parameter = mapper;
        // The mapping form uses Integer.MAX_VALUE as its buffer size.
        this.bufferSize = Integer.MAX_VALUE;
    }
}
