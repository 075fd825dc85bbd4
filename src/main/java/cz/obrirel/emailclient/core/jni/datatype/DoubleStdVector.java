/*
 * Java handle over a native std::vector<double>: the constructor builds an empty native vector,
 * after which push_back appends, at reads by index and size counts the elements.
 */
package cz.obrirel.emailclient.core.jni.datatype;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("std::vector<double>")
@Platform(library = "nativeapp_jni", cinclude = "vector")
public class DoubleStdVector extends NPointer {

    public DoubleStdVector() {
        allocate();
    }

    public native void allocate();

    public native void push_back(double value);

    public native double at(int index);

    public native int size();
}
