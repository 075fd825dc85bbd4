/*
 * Puts many reactive observer behaviours into one class, and the int kind picks which one each
 * callback runs and which observer type downstream is cast to. Events arrive through onSubscribe
 * or adopt, then through onNext, onSuccess, onError or onComplete. Each branch forwards them,
 * transforms them with the object in payload, or collects them in payload until the stream ends.
 * upstream holds the current Disposable or Subscription. Several kinds overwrite it with
 * DisposableHelper.DISPOSED or SubscriptionHelper.CANCELLED, so later terminal events or disposals
 * are ignored. Callbacks that throw are caught, passed to ErrorLogger2.d and turned into an error
 * downstream, often combined with the original error in a CompositeException.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.Collection;

// Observer shared by several operators; kind selects the behaviour of each instance.
@SuppressWarnings("rawtypes")
public final class DispatchingObserver implements CompletionObserver, Disposable, ItemObserver, Marker, ResultObserver3 {
    /**
     * Chooses the branch in every switch. 0 uses ActionPair callbacks, 1 a CallbackDispatcher, 2
     * fills an ArrayList, 3 maps successes with mb4, 4 replaces errors with a stored value, 5 uses
     * pr6 callbacks, 6 maps errors to an item with mb4, and 7 and any other value fill a
     * Collection.
     */
    public final int kind;
    /**
     * Receives the signals. Its real type depends on kind (CompletionObserver, ItemObserver,
     * ResultObserver2 or ResultObserver3), and each branch casts it to match.
     */
    public final Object downstream;
    /**
     * Helper object for the kind: callbacks, a mapper, a fallback holder or the collection being
     * filled. Kind 7 and the default set it to null when they terminate; kind 2 does so only on
     * error.
     */
    public Object payload;
    /**
     * Starts null and is stored only after DisposableHelper.e or SubscriptionHelper.e returns
     * true. Terminal and dispose paths of some kinds overwrite it with DISPOSED or CANCELLED.
     */
    public Object upstream;

    /**
     * upstream stays null until onSubscribe or adopt runs, and the caller must pass a payload
     * whose type matches what the chosen kind casts it to.
     */
    public DispatchingObserver(int kind, Object downstream, Object payload) {
        this.kind = kind;
        this.downstream = downstream;
        this.payload = payload;
    }

    /**
     * Shortcut for kind 0: payload is the ActionPair whose e, v and i members are called on
     * subscribe, complete and error.
     */
    public DispatchingObserver(ActionPair callbacks, CompletionObserver observer) {
        this.kind = 0;
        this.payload = callbacks;
        this.downstream = observer;
    }

    /**
     * Subscription-based entry, matching kind 2, which treats upstream as a Subscription.
     * Downstream receives this observer before any request is made.
     */
    @Override
    public void adopt(Subscription subscription) {
        if (SubscriptionHelper.e((Subscription) this.upstream, subscription)) {
            this.upstream = subscription;
            ((ResultObserver2) this.downstream).onSubscribe(this);
            // Requests Long.MAX_VALUE, so all items are asked for at once; they are only buffered
            // until completion.
            subscription.d(Long.MAX_VALUE);
        }
    }

    /**
     * Kinds 0, 4, 6, 7 and the default simply dispose upstream; the other kinds also record the
     * disposed state.
     */
    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                ((Disposable) this.upstream).dispose();
                break;
            // Swapping in DISPOSED first makes a second dispose a no-op. It also stops a later
            // onComplete or onError from reaching downstream.
            case 1: {
                Disposable current = (Disposable) this.upstream;
                DisposableHelper disposed = DisposableHelper.DISPOSED;
                if (current != disposed) {
                    this.upstream = disposed;
                    current.dispose();
                    break;
                } else {
                    return;
                }
            }
            case 2:
                ((Subscription) this.upstream).cancel();
                // isDisposed checks for CANCELLED for this kind, so the marker must be set after
                // cancelling.
                this.upstream = SubscriptionHelper.CANCELLED;
                break;
            // upstream is replaced before the previous reference is disposed.
            case 3: {
                Disposable previous = (Disposable) this.upstream;
                this.upstream = DisposableHelper.DISPOSED;
                previous.dispose();
                break;
            }
            case 4:
                ((Disposable) this.upstream).dispose();
                break;
            // The payload step runs first. If it throws, the error goes to ErrorLogger2.d and
            // gid.d, and the upstream disposal below still runs.
            case 5:
                try {
                    ((pr6) this.payload).getClass();
                } catch (Throwable error) {
                    ErrorLogger2.d(error);
                    gid.d(error);
                }
                ((Disposable) this.upstream).dispose();
                this.upstream = DisposableHelper.DISPOSED;
                break;
            case 6:
                ((Disposable) this.upstream).dispose();
                break;
            case 7:
                ((Disposable) this.upstream).dispose();
                break;
            default:
                ((Disposable) this.upstream).dispose();
                break;
        }
    }

    /**
     * Runs after kind 5 has sent its terminal signal. Anything the payload step throws goes to
     * ErrorLogger2.d and gid.d, because downstream has already been signalled.
     */
    public void endTask() {
        try {
            ((pr6) this.payload).getClass();
        } catch (Throwable error) {
            ErrorLogger2.d(error);
            gid.d(error);
        }
    }

    /**
     * Error path for kind 5. The pr6 consumer i sees the error first, and if it throws, downstream
     * gets a CompositeException of both errors. upstream is marked DISPOSED before onError, so
     * later terminal events are dropped, and endTask runs last.
     */
    public void handleError(Throwable error) {
        try {
            ((pr6) this.payload).i.accept(error);
        } catch (Throwable failure) {
            ErrorLogger2.d(failure);
            error = new CompositeException(error, failure);
        }
        this.upstream = DisposableHelper.DISPOSED;
        ((ResultObserver3) this.downstream).onError(error);
        endTask();
    }

    /**
     * Kind 2 compares the Subscription with CANCELLED; every other kind asks the stored
     * Disposable, so upstream must already be set.
     */
    @Override
    public final boolean isDisposed() {
        switch (this.kind) {
            case 0:
                return ((Disposable) this.upstream).isDisposed();
            case 1:
                return ((Disposable) this.upstream).isDisposed();
            case 2:
                return ((Subscription) this.upstream) == SubscriptionHelper.CANCELLED;
            case 3:
                return ((Disposable) this.upstream).isDisposed();
            case 4:
                return ((Disposable) this.upstream).isDisposed();
            case 5:
                return ((Disposable) this.upstream).isDisposed();
            case 6:
                return ((Disposable) this.upstream).isDisposed();
            case 7:
                return ((Disposable) this.upstream).isDisposed();
            default:
                return ((Disposable) this.upstream).isDisposed();
        }
    }

    @Override
    public final void onComplete() {
        switch (this.kind) {
            // The completion action v runs only if upstream is not DISPOSED. If v throws,
            // downstream gets onError instead of onComplete.
            case 0: {
                CompletionObserver observer = (CompletionObserver) this.downstream;
                ActionPair callbacks = (ActionPair) this.payload;
                if ((Disposable) this.upstream != DisposableHelper.DISPOSED) {
                    try {
                        callbacks.v.run();
                    } catch (Throwable error) {
                        ErrorLogger2.d(error);
                        observer.onError(error);
                        return;
                    }
                    observer.onComplete();
                }
                return;
            }
            // Only the first terminal event gets through, because upstream is swapped to DISPOSED
            // before forwarding.
            case 1: {
                Disposable current = (Disposable) this.upstream;
                DisposableHelper disposed = DisposableHelper.DISPOSED;
                if (current != disposed) {
                    this.upstream = disposed;
                    ((ItemObserver) this.downstream).onComplete();
                    return;
                }
                return;
            }
            // Sends the whole ArrayList as one success; for example, items a, b and c arrive as
            // onSuccess([a, b, c]).
            case 2:
                this.upstream = SubscriptionHelper.CANCELLED;
                ((ResultObserver2) this.downstream).onSuccess((ArrayList) this.payload);
                return;
            case 3:
                ((ResultObserver3) this.downstream).onComplete();
                return;
            case 4:
                ((ResultObserver3) this.downstream).onComplete();
                return;
            // The payload step runs before completion, and if it throws, the error path replaces
            // onComplete. Otherwise upstream is marked disposed, downstream completes, and endTask
            // follows.
            case 5: {
                Disposable current = (Disposable) this.upstream;
                DisposableHelper disposed = DisposableHelper.DISPOSED;
                if (current != disposed) {
                    try {
                        ((pr6) this.payload).getClass();
                    } catch (Throwable error) {
                        ErrorLogger2.d(error);
                        handleError(error);
                        return;
                    }
                    this.upstream = disposed;
                    ((ResultObserver3) this.downstream).onComplete();
                    endTask();
                    return;
                }
                return;
            }
            case 6:
                ((ItemObserver) this.downstream).onComplete();
                return;
            // payload is cleared before sending, so this observer no longer holds the collection;
            // for example, items 1 and 2 give onNext([1, 2]) and then onComplete.
            case 7: {
                Collection collection = (Collection) this.payload;
                this.payload = null;
                ItemObserver observer = (ItemObserver) this.downstream;
                observer.onNext(collection);
                observer.onComplete();
                return;
            }
            // Clears payload the same way, but delivers the collection as a single onSuccess.
            default: {
                Collection collection = (Collection) this.payload;
                this.payload = null;
                ((ResultObserver2) this.downstream).onSuccess(collection);
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable error) {
        switch (this.kind) {
            // After disposal the error skips downstream and goes to gid.d. Otherwise consumer i
            // sees it, and if i throws, downstream gets both errors in a CompositeException.
            case 0: {
                ActionPair callbacks = (ActionPair) this.payload;
                if ((Disposable) this.upstream == DisposableHelper.DISPOSED) {
                    gid.d(error);
                    return;
                }
                try {
                    callbacks.i.accept(error);
                } catch (Throwable failure) {
                    ErrorLogger2.d(failure);
                    error = new CompositeException(error, failure);
                }
                ((CompletionObserver) this.downstream).onError(error);
                return;
            }
            // Only the first terminal event reaches downstream; any later error goes to gid.d.
            case 1: {
                Disposable current = (Disposable) this.upstream;
                DisposableHelper disposed = DisposableHelper.DISPOSED;
                if (current != disposed) {
                    this.upstream = disposed;
                    ((ItemObserver) this.downstream).onError(error);
                    return;
                }
                gid.d(error);
                return;
            }
            // The partly filled list is dropped before the error is forwarded.
            case 2:
                this.payload = null;
                this.upstream = SubscriptionHelper.CANCELLED;
                ((ResultObserver2) this.downstream).onError(error);
                return;
            case 3:
                ((ResultObserver3) this.downstream).onError(error);
                return;
            // The error is swallowed and replaced by the value in the payload's e field, sent as a
            // success. Only a failure while reading that value reports both errors.
            case 4: {
                ResultObserver3 observer = (ResultObserver3) this.downstream;
                Object value;
                try {
                    value = ((dw2) this.payload).e;
                } catch (Throwable failure) {
                    ErrorLogger2.d(failure);
                    observer.onError(new CompositeException(error, failure));
                    return;
                }
                observer.onSuccess(value);
                return;
            }
            case 5:
                if ((Disposable) this.upstream == DisposableHelper.DISPOSED) {
                    gid.d(error);
                    return;
                } else {
                    handleError(error);
                    return;
                }
            // The mapper turns the error into an item, which is emitted and followed by
            // completion; for example, a timeout error mapped to a default item ends as
            // onNext(item), onComplete.
            case 6: {
                ItemObserver observer = (ItemObserver) this.downstream;
                Object value;
                try {
                    value = ((mb4) this.payload).apply_2(error);
                } catch (Throwable failure) {
                    ErrorLogger2.d(failure);
                    observer.onError(new CompositeException(error, failure));
                    return;
                }
                if (value == null) {
                    // A null mapping becomes a NullPointerException with the original error as its
                    // cause, so that error stays reachable.
                    NullPointerException nullPointerException = new NullPointerException("The supplied value is null");
                    nullPointerException.initCause(error);
                    observer.onError(nullPointerException);
                    return;
                }
                observer.onNext(value);
                observer.onComplete();
                return;
            }
            // The collecting kinds drop their buffer and forward the error unchanged.
            case 7:
                this.payload = null;
                ((ItemObserver) this.downstream).onError(error);
                return;
            default:
                this.payload = null;
                ((ResultObserver2) this.downstream).onError(error);
                return;
        }
    }

    /**
     * Kinds 1 and 6 pass items straight through. Kind 2 adds to the ArrayList, and kind 7 and the
     * default add to the payload Collection, emitting nothing until completion.
     */
    @Override // unnamed.Marker
    public void onNext(Object value) {
        switch (this.kind) {
            case 1:
                ((ItemObserver) this.downstream).onNext(value);
                return;
            case 2:
                ((ArrayList) this.payload).add(value);
                return;
            case 6:
                ((ItemObserver) this.downstream).onNext(value);
                return;
            case 7:
                ((Collection) this.payload).add(value);
                return;
            default:
                ((Collection) this.payload).add(value);
                return;
        }
    }

    @Override // unnamed.ItemObserver
    public void onSubscribe(Disposable disposable) {
        switch (this.kind) {
            // Callback e sees the disposable before it is stored. If e throws, upstream is
            // disposed and marked DISPOSED, and downstream still receives onSubscribe with
            // EmptyDisposable.INSTANCE before onError.
            case 0: {
                CompletionObserver observer = (CompletionObserver) this.downstream;
                try {
                    ((ActionPair) this.payload).e.accept(disposable);
                } catch (Throwable failure) {
                    ErrorLogger2.d(failure);
                    disposable.dispose();
                    this.upstream = DisposableHelper.DISPOSED;
                    observer.onSubscribe(EmptyDisposable.INSTANCE);
                    observer.onError(failure);
                    return;
                }
                // The disposable is stored only when DisposableHelper.e accepts it. Downstream
                // gets this observer rather than the raw upstream, so its disposal goes through
                // dispose above.
                if (DisposableHelper.e((Disposable) this.upstream, disposable)) {
                    this.upstream = disposable;
                    observer.onSubscribe(this);
                    return;
                }
                return;
            }
            // Same flow with the CallbackDispatcher; on failure, EmptyDisposable.b is given the
            // failure and the observer.
            case 1: {
                ItemObserver observer = (ItemObserver) this.downstream;
                try {
                    ((CallbackDispatcher) this.payload).accept(disposable);
                } catch (Throwable failure) {
                    ErrorLogger2.d(failure);
                    disposable.dispose();
                    this.upstream = DisposableHelper.DISPOSED;
                    EmptyDisposable.b(failure, observer);
                    return;
                }
                if (DisposableHelper.e((Disposable) this.upstream, disposable)) {
                    this.upstream = disposable;
                    observer.onSubscribe(this);
                    return;
                }
                return;
            }
            // The remaining kinds run no callback; they only store the accepted upstream and then
            // pass this observer downstream.
            case 3:
                if (DisposableHelper.e((Disposable) this.upstream, disposable)) {
                    this.upstream = disposable;
                    ((ResultObserver3) this.downstream).onSubscribe(this);
                    return;
                }
                return;
            case 4:
                if (DisposableHelper.e((Disposable) this.upstream, disposable)) {
                    this.upstream = disposable;
                    ((ResultObserver3) this.downstream).onSubscribe(this);
                    return;
                }
                return;
            case 5: {
                ResultObserver3 observer = (ResultObserver3) this.downstream;
                if (DisposableHelper.e((Disposable) this.upstream, disposable)) {
                    this.upstream = disposable;
                    observer.onSubscribe(this);
                    return;
                }
                return;
            }
            case 6:
                if (DisposableHelper.e((Disposable) this.upstream, disposable)) {
                    this.upstream = disposable;
                    ((ItemObserver) this.downstream).onSubscribe(this);
                    return;
                }
                return;
            case 7:
                if (DisposableHelper.e((Disposable) this.upstream, disposable)) {
                    this.upstream = disposable;
                    ((ItemObserver) this.downstream).onSubscribe(this);
                    return;
                }
                return;
            default:
                if (DisposableHelper.e((Disposable) this.upstream, disposable)) {
                    this.upstream = disposable;
                    ((ResultObserver2) this.downstream).onSubscribe(this);
                    return;
                }
                return;
        }
    }

    @Override
    public void onSuccess(Object value) {
        switch (this.kind) {
            // Maps the value with mb4.apply_2. A throw from the mapper or from the d8d.f check on
            // its result goes to onError instead of onSuccess.
            case 3: {
                ResultObserver3 observer = (ResultObserver3) this.downstream;
                Object mapped;
                try {
                    mapped = ((mb4) this.payload).apply_2(value);
                    d8d.f(mapped, "The mapper returned a null item");
                } catch (Throwable failure) {
                    ErrorLogger2.d(failure);
                    observer.onError(failure);
                    return;
                }
                observer.onSuccess(mapped);
                return;
            }
            // Successes pass through unchanged; this kind only replaces errors.
            case 4:
                ((ResultObserver3) this.downstream).onSuccess(value);
                return;
            // Default path, which kind 5 relies on, and it does nothing once disposed. Consumer e
            // runs first, and if it throws, the error goes through handleError. Otherwise upstream
            // is marked DISPOSED, then downstream's onSuccess and endTask run.
            default: {
                Disposable current = (Disposable) this.upstream;
                DisposableHelper disposed = DisposableHelper.DISPOSED;
                if (current != disposed) {
                    try {
                        ((pr6) this.payload).e.accept(value);
                    } catch (Throwable failure) {
                        ErrorLogger2.d(failure);
                        handleError(failure);
                        return;
                    }
                    this.upstream = disposed;
                    ((ResultObserver3) this.downstream).onSuccess(value);
                    endTask();
                    return;
                }
                return;
            }
        }
    }
}
