/*
 * Gives Java a growable native message vector for the NMutableStdVector contract: build it, append
 * messages, then read them back by index.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("std::vector<EmailApp::Data::CSMessage>")
@Platform(include = {"SEmailKitNative/Data/CMessage.h"}, cinclude = {"vector", "memory"}, library = "nativeapp_jni")
public class NMessageVector extends NPointer implements NMutableStdVector<NMessage> {

    // Allocates an empty native vector on construction, so push_back can be used right away.
    public NMessageVector() {
        this.allocate();
    }

    private native void allocate();

    // Elements come back as shared pointers, so the returned message is the same object the vector
    // holds.
    @Override
    @SharedPtr
    public native NMessage at(int position);

    // Stores a shared pointer to msg, so the vector shares ownership with the caller.
    @Override
    public native void push_back(@SharedPtr NMessage msg);

    @Override
    public native int size();
}
