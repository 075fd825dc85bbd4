/*
 * MutableLiveData variant that remembers only the newest observer. Every observe call registers a
 * wrapper. setValue raises a pending flag, and the first wrapper that clears the flag forwards the
 * value to that observer. Each value is therefore delivered once, to one observer.
 */
package cz.obrirel.sbrowser.contactsui.core;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers each set value only once, and only to the last registered observer
 * (call() sets a null value to fire the observer)
 */
public class SingleLastLiveData<T> extends MutableLiveData<T> {

    private final AtomicBoolean isPending = new AtomicBoolean(false);
    private Observer<? super T> lastObserver;

    @MainThread
    public void call() {
        setValue(null);
    }

    @Override
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        lastObserver = observer;
        // Each call adds another wrapper. Older wrappers still run but forward to lastObserver,
        // and the flag stops repeat deliveries.
        super.observe(owner, this::dispatchIfPending);
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // Set before the base dispatch so the wrappers see the value as pending.
        isPending.set(true);
        super.setValue(t);
    }

    private void dispatchIfPending(T value) {
        if (isPending.compareAndSet(true, false)) {
            lastObserver.onChanged(value);
        }
    }
}
