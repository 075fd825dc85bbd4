/*
 * Sits between an upstream source and the downstream Marker, queueing items and emitting them as
 * far as the downstream's requested amount allows. onSubscribe chooses the queue: the upstream
 * itself when it accepts fusion, or else a BoundedArrayQueue of prefetch size. The drain methods
 * share the inherited produced and requested counters and the missed count held by this object.
 * Each drain method loops until a pass ends with no new signals. Upstream demand is topped up in
 * batches of limit as items are consumed.
 */
package unnamed;

/**
 * Buffers upstream items in a queue and hands them to the downstream consumer, supporting
 * plain, synchronously fused and asynchronously fused sources.
 */
public final class QueueSubscriber extends QueueSubscriberBase {

    public final Marker actual;

    public QueueSubscriber(Marker actual, SchedulerWorker worker, int prefetch) {
        super(worker, prefetch);
        this.actual = actual;
    }

    @Override
    public final void onSubscribe(UpstreamSubscription s) {
        // Proceeds only when validate accepts the subscription. With fusion mode 1 the queue
        // already holds everything, so done is set and nothing is requested; mode 2 still requests
        // prefetch. Any other mode falls back to a new queue.
        if (SubscriptionChecks.validate(upstream, s)) {
            upstream = s;
            if (s instanceof FusableSubscription) {
                FusableQueue qs = (FusableSubscription) s;
                int mode = qs.requestFusion(7);
                if (mode == 1) {
                    sourceMode = mode;
                    queue = qs;
                    done = true;
                    actual.onSubscribe(this);
                    return;
                }
                if (mode == 2) {
                    sourceMode = mode;
                    queue = qs;
                    actual.onSubscribe(this);
                    s.request(prefetch);
                    return;
                }
            }
            queue = new BoundedArrayQueue(prefetch);
            // Downstream is told of the subscription before upstream is asked for items, so it can
            // set up demand or cancel first.
            actual.onSubscribe(this);
            s.request(prefetch);
        }
    }

    @Override
    public final void drainRegular() {
        Marker a = actual;
        PollableQueue q = queue;

        long e = produced;
        int missed = 1;
        for (; ; ) {
            long r = requested.get();

            while (e != r) {
                boolean d = done;
                Object t;

                try {
                    t = q.poll();
                } catch (Throwable ex) {
                    ErrorLogger2.rethrowIfFatal(ex);
                    cancelled = true;
                    upstream.cancel();
                    q.clear();
                    a.onError(ex);
                    worker.dispose();
                    return;
                }

                boolean empty = t == null;

                if (checkTerminated(d, empty, a)) {
                    return;
                }

                if (empty) {
                    break;
                }

                a.onNext(t);
                e++;
                // Demand is replenished in batches. With limit 4, the fourth delivered item
                // subtracts 4 from requested (unless demand is unbounded), asks upstream for 4
                // more and restarts the count.
                if (e == limit) {
                    if (r != Long.MAX_VALUE) {
                        r = requested.addAndGet(-e);
                    }
                    upstream.request(e);
                    e = 0L;
                }
            }
            // Even with demand used up, termination is still checked, so completion or an error
            // arrives without waiting for further requests.
            if (e == r
                    && checkTerminated(done, q.isEmpty(), a)) {
                return;
            }

            // If more signals arrived during this pass, loop again without saving. Otherwise save
            // progress and subtract the handled signals, exiting at zero.
            int w = get();
            if (missed != w) {
                missed = w;
                continue;
            }
            produced = e;
            missed = addAndGet(-missed);
            if (missed == 0) {
                break;
            }
        }
    }

    @Override
    public final void drainFused() {
        int missed = 1;

        Marker a = actual;

        for (; ; ) {

            if (cancelled) {
                return;
            }

            boolean d = done;

            // This loop passes null to onNext rather than an item. Once done was seen, it delivers
            // the stored error or completion and stops.
            a.onNext(null);

            if (d) {
                cancelled = true;
                Throwable ex = error;
                if (ex != null) {
                    a.onError(ex);
                } else {
                    a.onComplete();
                }
                worker.dispose();
                return;
            }

            missed = addAndGet(-missed);
            if (missed == 0) {
                break;
            }
        }
    }

    @Override
    public final void drainAsync() {
        Marker a = actual;
        PollableQueue q = queue;
        long e = produced;
        int missed = 1;

        for (; ; ) {
            long r = requested.get();

            while (e != r) {
                Object t;

                try {
                    t = q.poll();
                } catch (Throwable ex) {
                    ErrorLogger2.rethrowIfFatal(ex);
                    cancelled = true;
                    upstream.cancel();
                    a.onError(ex);
                    worker.dispose();
                    return;
                }

                if (cancelled) {
                    return;
                }

                // Here a null from poll, or an empty queue after demand is met, is treated as the
                // end of data and completes the consumer; no done flag is consulted.
                if (t == null) {
                    cancelled = true;
                    a.onComplete();
                    worker.dispose();
                    return;
                }

                a.onNext(t);

                e++;
            }

            if (cancelled) {
                return;
            }

            if (q.isEmpty()) {
                cancelled = true;
                a.onComplete();
                worker.dispose();
                return;
            }

            int w = get();

            if (w == missed) {
                produced = e;
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            } else {
                missed = w;
            }
        }
    }

    @Override
    public final Object poll() {
        // Outside mode 1, each item taken advances produced. On reaching limit, produced resets to
        // zero and upstream is asked for that many more.
        Object v = queue.poll();
        if (v != null && sourceMode != 1) {
            long p = produced + 1;
            if (p == limit) {
                produced = 0;
                upstream.request(p);
            } else {
                produced = p;
            }
        }
        return v;
    }
}
