/*
 * Implements one observer class with three behaviours chosen by kind. With 0, a single result or
 * error is relayed once to a ResultObserver2. With 1, the outcome goes to
 * NativeHpFragment.openLinkGoTo through a CallbackAdapter's target. With 2, the kind set by the
 * SubscriberState constructor, the observer leaves the parent's set and forwards error or
 * completion. The inherited AtomicReference holds the upstream Disposable: onSubscribe sets it
 * once, and a terminal event swaps in DISPOSED.
 */
package unnamed;

import cz.obrirel.sbrowser.nativehp.NativeHpFragment;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

public final class DisposableCallback extends AtomicReference implements SuccessObserver, Disposable, ResultObserver2, CompletionObserver {

    /**
     * 0, 1 or 2, as described above; it decides which branch every callback takes.
     */
    public final int kind;
    public final Object downstream;

    @Override
    public final void dispose() {

        // All kinds dispose the same way, by swapping the held reference for DISPOSED through
        // DisposableHelper.
        switch (this.kind) {
            case 0:
                DisposableHelper.dispose(this);
                return;
            case 1:
                DisposableHelper.dispose(this);
                return;
            default:
                DisposableHelper.dispose(this);
        }
    }

    @Override
    public final boolean isDisposed() {
        Disposable disposable;

        switch (this.kind) {
            case 0:
                disposable = (Disposable) get();
                return DisposableHelper.isDisposed(disposable);
            case 1:
                // Kind 1 checks only for identity with DISPOSED instead of going through
                // DisposableHelper.isDisposed.
                return this.get() == DisposableHelper.DISPOSED;

            default:
                disposable = (Disposable) get();
                return DisposableHelper.isDisposed(disposable);
        }
    }


    @Override
    public final void onError(Throwable error) {

        switch (this.kind) {
            case 0:
                // The plain read avoids a write when already terminated; getAndSet then ensures
                // only one terminal call gets past this point.
                Object object = this.get();
                DisposableHelper disposableHelper = DisposableHelper.DISPOSED;
                if (object != disposableHelper) {
                    Disposable disposable = (Disposable) this.getAndSet(disposableHelper);
                    if (disposable != disposableHelper) {
                        try {
                            ((ResultObserver2) downstream).onError(error);
                        } finally {
                            // Runs in finally, so the previous upstream is disposed even if the
                            // downstream onError throws; it may be null if onSubscribe never ran.
                            if (disposable != null){
                                disposable.dispose();
                            }
                        }
                        return;
                    }
                }
                // Reached when already disposed: the error goes to the global handler instead of
                // being dropped.
                RxJavaPlugins.reportError(error);
                return;

            case 1:
                try {
                    // Marked disposed before the callback runs, so isDisposed is true during and
                    // after it.
                    this.lazySet(DisposableHelper.DISPOSED);

                    NativeHpFragment.openLinkGoTo((LambdaAdapter2) ((CallbackAdapter) downstream).target, null, error);
                } catch (Throwable internalError) {
                    ErrorLogger2.log(internalError);
                    // A throwing callback is logged, and its exception is combined with the
                    // original error so neither is lost.
                    CompositeException combined = new CompositeException(error, internalError);

                    RxJavaPlugins.reportError(combined);
                }
                return;

            default:
                SubscriberState state = (SubscriberState) downstream;

                // Leaves the parent's set before notifying it, so the parent never counts this
                // observer as active during its own error handling.
                state.parentSet.remove(this);
                state.onError(error);
        }
    }

    @Override
    public void onSubscribe(Disposable subscription) {

        switch (this.kind) {

            case 1:
                // Kind 0 also reaches the default branch; both branches set the upstream once via
                // DisposableHelper.
                DisposableHelper.setOnce(this, subscription);
                return;

            default:
                DisposableHelper.setOnce(this, subscription);
        }
    }

    @Override
    public void onSuccess(Object value) {

        switch (this.kind) {
            case 0:
                ResultObserver2 parent = (ResultObserver2) downstream;

                Object obj = this.get();
                DisposableHelper disposableHelper = DisposableHelper.DISPOSED;
                if (obj == disposableHelper) {
                    return;
                }
                // Same single-winner swap as onError: a second onSuccess, or one arriving after
                // dispose, returns without notifying.
                Disposable old = (Disposable) this.getAndSet(disposableHelper);
                if (old == disposableHelper) {
                    return;
                }
                try {
                    // A null value is reported to the downstream as a NullPointerException rather
                    // than delivered.
                    if (value == null) {
                        parent.onError(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                    } else {
                        parent.onSuccess(value);
                    }
                } finally {
                    if (old != null) {
                        old.dispose();
                    }
                }
                break;

            default:
                try {
                    // Any kind other than 0 takes this branch; the value is passed with a null
                    // error, mirroring onError's null value.
                    this.lazySet(DisposableHelper.DISPOSED);

                    NativeHpFragment.openLinkGoTo((LambdaAdapter2) ((CallbackAdapter) downstream).target, value, null);
                } catch (Throwable error) {
                    ErrorLogger2.log(error);
                    RxJavaPlugins.reportError(error);
                }
        }
    }

    @Override
    public void onComplete() {
        // Casts downstream to SubscriberState whatever the kind, then removes this observer before
        // completing the parent.
        SubscriberState state = (SubscriberState) downstream;
        state.parentSet.remove(this);
        state.complete();
    }

    @Override
    public String toString() {
        return switch (kind) {
            // Wraps the inherited toString, which shows the held reference, in the class name and
            // braces, e.g. DisposableCallback{DISPOSED}.
            case 0 -> HashUtil.join(DisposableCallback.class.getSimpleName(), "{", super.toString(), "}");
            default -> super.toString();
        };
    }

    public DisposableCallback(Object downstream, int observerKind) {

        this.kind = observerKind;
        this.downstream = downstream;
    }

    public DisposableCallback(SubscriberState parentState) {

        // Kind 2 is fixed here; the two-argument constructor takes its kind from the caller.
        this.kind = 2;
        this.downstream = parentState;
    }
}
