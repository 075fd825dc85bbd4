/*
 * Serves as the base wrapper for the package's native objects. It adds a helper that splits a
 * native array into one wrapper per element. It also frees the native memory when the wrapper is
 * released or finalized.
 */
package cz.obrirel.emailclient.core.jni;

import java.util.ArrayList;
import java.util.List;

import org.bytedeco.javacpp.Pointer;

public class NPointer extends Pointer {
    public NPointer() {}
    public NPointer(Pointer p) { super(p); }

    @SuppressWarnings("unchecked")
    public <T extends NPointer> List<T> asList() {
        // The capacity is truncated to int. A capacity of 0 gives an empty list, and a capacity of
        // 3 gives three wrappers at positions 0, 1 and 2.
        int capacity = (int) this.capacity;
        List<T> list = new ArrayList<T>(capacity);
        for (int i = 0; i < capacity; i++) {
            try {
                // Each element is built through the runtime class's constructor taking a Pointer.
                // A subclass without one makes every call throw a RuntimeException wrapping the
                // reflection failure.
                java.lang.reflect.Constructor<? extends NPointer> ctor =
                        getClass().getDeclaredConstructor(Pointer.class);
                ctor.setAccessible(true);
                T element = (T) ctor.newInstance(this);
                // Every element shares this wrapper's base address and differs only in its
                // position.
                list.add((T) element.position(i));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        return list;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * Deallocates only when the address is nonzero, so it does nothing for a wrapper whose address
     * is already 0.
     */
    public void release() {
        if (address() != 0) {
            deallocate();
        }
    }
}
