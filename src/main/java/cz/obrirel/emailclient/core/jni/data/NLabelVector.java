/*
 * Exposes a native vector of labels as a read-only Java sequence for the NImmutableStdVector
 * contract, with every call going straight to the C++ vector.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.vector.NImmutableStdVector;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("std::vector<EmailApp::Data::CSLabel>")
@Platform(include = {"SEmailKitNative/Data/CLabel.h"}, cinclude = {"vector", "memory"}, library = "nativeapp_jni")
public class NLabelVector extends NPointer implements NImmutableStdVector<NLabel> {

    // Each element is wrapped from its shared pointer, so the returned NLabel stays valid through
    // that shared ownership.
    @Override
    @SharedPtr
    public native NLabel at(int position);

    @Override
    public native int size();
}
