/*
 * Presents a native vector of shared inboxes to Java under the NMutableStdVector contract,
 * allocating the vector on construction and reading elements by index.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NSharedInbox;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("std::vector<EmailApp::Account::CSharedInbox>")
@Platform(include = {"SEmailKitNative/Account/CSharedInbox.h"}, cinclude = {"vector", "memory"}, library = "nativeapp_jni")
public class NSharedInboxVector extends NPointer implements NMutableStdVector<NSharedInbox> {
    // Allocation happens here, so size and at work on a new empty vector.
    public NSharedInboxVector() {
        allocate();
    }

    private native void allocate();

    // Returns each inbox by value, so the caller receives a copy rather than a view of the stored
    // element.
    @ByVal
    @Override
    public native NSharedInbox at(int position);

    @Override
    public void push_back(@ByVal NSharedInbox inbox) {

    }

    @Override
    public native int size();
}
