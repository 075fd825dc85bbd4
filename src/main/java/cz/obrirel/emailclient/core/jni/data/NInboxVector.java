/*
 * Binding of a native vector of inboxes, the data type carried by NAccountVectorResult. The
 * constructor allocates it empty, push_back copies an inbox in by value, at copies one out by
 * index, and size gives the element count.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

/**
 * Native representation of the std::vector<NInbox>
 *
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
@Name("std::vector<EmailApp::Account::CInbox>")
@Platform(cinclude = {"vector", "memory"}, include = "SEmailKitNative/Account/CInbox.h", library = "nativeapp_jni")
public class NInboxVector extends NPointer implements NMutableStdVector<NInbox> {

    // Allocation happens in the constructor, so a new instance is ready for push_back.
    public NInboxVector() {
        allocate();
    }

    private native void allocate();

    @Override
    @ByVal
    public native NInbox at(int index);

    @Override
    public native void push_back(@ByVal NInbox inbox);

    @Override
    public native int size();

}
