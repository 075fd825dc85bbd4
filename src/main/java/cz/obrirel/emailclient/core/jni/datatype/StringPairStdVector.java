/*
 * Java handle over a native vector of string pairs, exposed as NMutableStdVector<StringPair>;
 * allocate creates the vector empty, and each other method maps straight to the C++ member of the
 * same name.
 */
package cz.obrirel.emailclient.core.jni.datatype;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("std::vector<std::pair<std::string, std::string>>")
@Platform(library = "nativeapp_jni", cinclude = "vector")
public class StringPairStdVector extends NPointer implements NMutableStdVector<StringPair> {

    public StringPairStdVector() {
        allocate();
    }

    public native void allocate();

    /**
     * The element comes back by value, so the returned StringPair holds a copy, and changing it
     * leaves the stored element unchanged.
     */
    @Override
    public native @ByVal StringPair at(int index);

    @Override
    public native void push_back(@ByVal StringPair value);

    @Override
    public native int size();
}
