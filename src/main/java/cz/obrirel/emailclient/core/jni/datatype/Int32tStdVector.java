/*
 * Java handle over a native std::vector<int32_t> that fits the generic NMutableStdVector<Integer>
 * interface, whose methods work on boxed Integer values. The public boxed methods forward to
 * private native methods that @Name maps to the C++ at and push_back, and those take and return
 * primitive int.
 */
package cz.obrirel.emailclient.core.jni.datatype;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("std::vector<int32_t>")
@Platform(library = "nativeapp_jni", cinclude = "vector")
public class Int32tStdVector extends NPointer implements NMutableStdVector<Integer> {

    public Int32tStdVector() {
        allocate();
    }

    public native void allocate();

    @Name("at")
    private native int atNative(int index);

    @Override
    public Integer at(int i) {
        return atNative(i);
    }

    @Override
    public native int size();

    @Name("push_back")
    private native void pushBackNative(int value);

    @Override
    public void push_back(Integer integer) {
        // Unboxing a null Integer here throws NullPointerException before the native call is made.
        pushBackNative(integer);
    }
}
