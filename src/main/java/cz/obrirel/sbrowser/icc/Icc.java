/*
 * Process-wide event bus keyed by integer event codes. Listeners are held through WeakReferences,
 * so registering does not keep a listener alive. send posts delivery to the main looper through an
 * async Handler, so listeners run later on the main thread and never inside send. Delivery walks a
 * copy of the listener list and prunes cleared references from the live list as it goes. IccEvent
 * pairs an event code with a Bundle built by chained add calls.
 */
package cz.obrirel.sbrowser.icc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Icc {

    /**
     * Each add writes into the Bundle and returns this for chaining; reusing a key overwrites the
     * earlier value, as Bundle put does.
     */
    public static class IccEvent {
        public final int event;

        /**
         * The same Bundle instance is handed to every listener of the event.
         */
        public final Bundle data;

        public IccEvent(int event) {
            this.event = event;
            data = new Bundle();
        }

        public IccEvent add(String key, boolean value) {
            data.putBoolean(key, value);
            return this;
        }

        public IccEvent add(String key, int value) {
            data.putInt(key, value);
            return this;
        }

        public IccEvent add(String key, String value) {
            data.putString(key, value);
            return this;
        }

        public IccEvent add(String key, long value) {
            data.putLong(key, value);
            return this;
        }

        public IccEvent add(String key, float value) {
            data.putFloat(key, value);
            return this;
        }

        public IccEvent add(String key, double value) {
            data.putDouble(key, value);
            return this;
        }

        public IccEvent add(String key, Serializable value) {
            data.putSerializable(key, value);
            return this;
        }

        public IccEvent add(String key, Parcelable value) {
            data.putParcelable(key, value);
            return this;
        }
    }

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static Icc mInstance;
    /**
     * Maps each event code to its listeners; the lists come from register as synchronized lists
     * and are also changed under this object's lock.
     */
    private final Map<Integer, List<WeakReference<IccListener>>> listeners = Collections.synchronizedMap(new HashMap<Integer, List<WeakReference<IccListener>>>());

    /**
     * Handler neprekreslujici UI, ale notifikujici jine Listenery o udalosti
     * odeslane Send-nutim
     */
    private static final Handler HANDLER = Handler.createAsync(Looper.getMainLooper());

    private Icc() {
    }

    public static synchronized Icc getInstance() {
        if (mInstance == null) {
            mInstance = new Icc();
        }
        return mInstance;
    }

    /**
     * Copies the code's list under the lock, then calls each listener that is still alive and
     * removes cleared references from the live list.
     */
    private void notifyListeners(int eventCode, Bundle data) {
        List<WeakReference<IccListener>> listeners = this.listeners.get(eventCode);
        if (listeners == null) {
            return;
        }

        List<WeakReference<IccListener>> snapshot;
        synchronized (this) {
            // The copy lets listeners register or unregister during their callback without
            // changing the list being iterated.
            snapshot = new ArrayList<>(listeners);
        }
        for (WeakReference<IccListener> weakListener : snapshot) {
            IccListener listener = weakListener.get();
            if (listener == null) {
                synchronized (this) {
                    listeners.remove(weakListener);
                }
            } else {
                listener.onIccEvent(eventCode, data);
            }
        }

    }

    /**
     * Null listeners are ignored, and a listener already present (by identity) is not added twice.
     * Cleared references found on the way are pruned.
     */
    synchronized public void register(int eventCode, IccListener listener) {
        if (listener == null) {
            return;
        }

        List<WeakReference<IccListener>> listeners = this.listeners.get(eventCode);
        if (listeners == null) {
            listeners = Collections.synchronizedList(new ArrayList<WeakReference<IccListener>>());
        }
        Iterator<WeakReference<IccListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<IccListener> weakListener = iterator.next();
            IccListener iccListener = weakListener.get();
            if (iccListener == null) {
                iterator.remove();
            } else if (listener == iccListener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
        // Needed only when the list was just created; for an existing list it puts back the same
        // object.
        this.listeners.put(eventCode, listeners);
    }

    synchronized public void send(IccEvent iccEvent) {
        send(iccEvent.event, iccEvent.data);
    }

    /**
     * Removes every entry for this listener and any cleared references; an emptied list is dropped
     * so notifyListeners returns early for that code.
     */
    synchronized public void unregister(int eventCode, IccListener listener) {
        if (listener == null) {
            return;
        }
        List<WeakReference<IccListener>> listeners = this.listeners.get(eventCode);
        if (listeners == null) {
            return;
        }
        Iterator<WeakReference<IccListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<IccListener> weakListener = iterator.next();
            IccListener iccListener = weakListener.get();
            if (iccListener == null || listener == iccListener) {
                iterator.remove();
            }
        }
        if (listeners.isEmpty()) {
            this.listeners.remove(eventCode);
        }
    }

    /**
     * Posles event do hlavniho vlakna, kam dorazi, az bude uvolnene.
     * Mel by se pouzivat, kdyz se uvnitr registrovane nejake UI komponenty
     * meni/aktualizuje.
     *
     * @param eventCode specifikuje co nastalo za udalost
     * @param data      data, ktera chceme posilat ostatnim listenerum
     */
    synchronized public void send(int eventCode, final Bundle data) {
        // The lock is not held during delivery, which happens on a later main-looper pass; data is
        // captured by reference, not copied.
        HANDLER.post(() -> notifyListeners(eventCode, data));
    }

    /**
     * Called on the main thread for each event code the listener registered for.
     */
    public interface IccListener {
        void onIccEvent(int eventCode, Bundle data);
    }
}
