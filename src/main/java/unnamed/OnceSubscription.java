/*
 * Subscription that, on the first positive request, delivers one stored value to its subscriber
 * and then signals completion.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OnceSubscription extends AtomicBoolean implements qna {

    public final Object value;
    public final j34 subscriber;

    public OnceSubscription(j34 subscriber, Object obj) {
        this.value = obj;
        this.subscriber = subscriber;
    }

    @Override // unnamed.qna
    public void cancel() {
    }

    @Override // unnamed.qna
    public void d(long j) {
        // compareAndSet makes delivery happen at most once even if requests race. A request of
        // zero or less returns early without using up that single delivery.
        if (j <= 0 || !compareAndSet(false, true)) {
            return;
        }
        Object obj = this.value;
        j34 subscriber = this.subscriber;
        subscriber.b(obj);
        subscriber.a();
    }
}
