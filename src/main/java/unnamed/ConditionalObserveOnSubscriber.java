/*
 * Moves items from an upstream subscription to a ConditionalConsumer through a queue, running
 * delivery in one of three drain loops declared by its base class. onSubscribe decides whether the
 * upstream subscription itself serves as the queue or a new BoundedArrayQueue of prefetch capacity
 * is made, and requests prefetch items in every case except fusion mode 1. Each drain loop treats
 * the inherited get()/addAndGet counter as a missed-work count and repeats until subtracting its
 * count leaves zero. produced and producedCount keep emission and replenishment counts between
 * runs, and poll shares producedCount when the downstream pulls items itself.
 */
package unnamed;

public final class ConditionalObserveOnSubscriber extends ObserveOnDrainBase {
    public final ConditionalConsumer downstream;

    /**
     * Items taken from the queue since the last upstream request; reset to 0 each time it reaches
     * limit.
     */
    public long producedCount;
    public ConditionalObserveOnSubscriber(ConditionalConsumer downstream, SchedulerWorker worker, int size) {
        super(worker, size);
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(UpstreamSubscription subscription) {
        if (SubscriptionValidator.validate(this.upstream, subscription)) {
            this.upstream = subscription;
            if (subscription instanceof FusionQueueSubscription) {
                FusionQueue queueSubscription = (FusionQueueSubscription) subscription;
                // The returned mode picks how the subscription is consumed; any mode other than 1
                // or 2 falls through to the non-fused path below.
                int mode = queueSubscription.requestFusion(7);
                if (mode == 1) {
                    this.sourceMode = 1;
                    this.queue = queueSubscription;
                    // In mode 1 the source is marked done up front and nothing is ever requested
                    // from upstream.
                    this.done = true;
                    this.downstream.onSubscribe(this);
                    return;
                }
                if (mode == 2) {
                    this.sourceMode = 2;
                    this.queue = queueSubscription;
                    this.downstream.onSubscribe(this);
                    subscription.request(this.prefetch);
                    return;
                }
            }
            this.queue = new BoundedArrayQueue(this.prefetch);
            // downstream.onSubscribe runs before upstream.request so the downstream is set up
            // before any item can arrive.
            this.downstream.onSubscribe(this);
            subscription.request(this.prefetch);
        }
    }

    @Override
    public final void drainAsync() {
        ConditionalConsumer consumer = this.downstream;
        DrainQueue queue = this.queue;
        // emitted counts items the consumer accepted and is compared with downstream demand;
        // consumed counts every polled item for upstream replenishment.
        long emitted = this.produced;
        long consumed = this.producedCount;
        int missed = 1;
        while (true) {
            long requested = this.requested.get();
            while (emitted != requested) {
                // done is read before poll, so checkTerminated sees the flag as it stood before
                // the queue was found empty.
                boolean isDone = this.done;
                Object item;
                try {
                    item = queue.poll();
                } catch (Throwable th) {
                    // On a poll failure the upstream is cancelled, queued items cleared, the error
                    // sent downstream and the worker disposed, in that order.
                    ErrorLogger2.throwIfFatal(th);
                    this.cancelled = true;
                    this.upstream.cancel();
                    queue.clear();
                    consumer.onError(th);
                    worker.dispose();
                    return;

                }
                boolean isEmpty = item == null;
                if (checkTerminated(isDone, isEmpty, consumer)) {
                    return;
                }
                if (isEmpty) {
                    break;
                }
                // A rejected item uses no downstream demand but still counts toward replenishment:
                // with limit 4, four polls trigger request(4) even if only two items were
                // accepted.
                if (consumer.tryOnNext(item)) {
                    emitted++;
                }
                consumed++;
                if (consumed == this.limit) {
                    this.upstream.request(consumed);
                    consumed = 0;
                }
            }
            // With demand used up, a terminal signal can still go out when the source is done and
            // the queue empty.
            if (emitted == requested && checkTerminated(this.done, queue.isEmpty(), consumer)) {
                return;
            }
            // If more drain calls arrived during this pass, loop again with the new count instead
            // of exiting.
            int current = get();
            if (missed != current) {
                missed = current;
            } else {
                // Counters are saved before releasing the missed count so the next run resumes
                // from them.
                this.produced = emitted;
                this.producedCount = consumed;
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }
    }

    @Override
    public final void drainFused() {
        int missed = 1;
        while (!this.cancelled) {
            // isDone is captured before signalling so everything queued before the terminal event
            // can be taken by the downstream first.
            boolean isDone = this.done;
            // No item is passed here; in this mode items are taken through this object's poll.
            this.downstream.onNext(null);
            if (isDone) {
                // Setting cancelled stops this loop and later drains after the single terminal
                // signal.
                this.cancelled = true;
                Throwable th = this.error;
                if (th != null) {
                    this.downstream.onError(th);
                } else {
                    this.downstream.onComplete();
                }
                this.worker.dispose();
                return;
            }
            missed = addAndGet(-missed);
            if (missed == 0) {
                return;
            }
        }
    }

    @Override
    public final void drainSync() {
        ConditionalConsumer consumer = this.downstream;
        DrainQueue queue = this.queue;
        // No replenishment counter here: the queue is the upstream subscription and a null poll
        // means the source has ended.
        long emitted = this.produced;
        int missed = 1;
        while (true) {
            long requested = this.requested.get();
            while (emitted != requested) {
                Object item;
                try {
                    item = queue.poll();
                } catch (Throwable ex) {
                    ErrorLogger2.throwIfFatal(ex);
                    this.cancelled = true;
                    this.upstream.cancel();
                    consumer.onError(ex);
                    worker.dispose();
                    return;
                }
                // Checked after each poll so a cancellation during polling or the previous
                // tryOnNext stops delivery.
                if (this.cancelled) {
                    return;
                }
                if (item == null) {
                    this.cancelled = true;
                    consumer.onComplete();
                    worker.dispose();
                    return;
                } else if (consumer.tryOnNext(item)) {
                    emitted++;
                }
            }
            if (this.cancelled) {
                return;
            }
            // With demand exhausted, an already empty queue still completes the consumer.
            if (queue.isEmpty()) {
                this.cancelled = true;
                consumer.onComplete();
                worker.dispose();
                return;
            }
            int current = get();
            if (missed != current) {
                missed = current;
            } else {
                this.produced = emitted;
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }
    }

    @Override
    public final Object poll() {
        Object poll = this.queue.poll();
        // Null results and mode 1 skip replenishment, since nothing is requested from upstream in
        // mode 1.
        if (poll == null || this.sourceMode == 1) {
            return poll;
        }
        // With limit 4, the fourth non-null poll resets producedCount to 0 and calls request(4).
        long next = this.producedCount + 1;
        if (next == this.limit) {
            this.producedCount = 0;
            this.upstream.request(next);
            return poll;
        }
        this.producedCount = next;
        return poll;
    }
}
