/*
 * Wraps the native message identifier, which holds a remote id and a local id. It is created
 * either from both ids or from only the local one, and the accessors and toString read it back
 * from native code.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Data::CMessageId")
@Platform(include = {"SEmailKitNative/Data/CMessageId.h"}, library = "nativeapp_jni")
public class NMessageId extends NPointer {

    // Passes -1 as the remote id when only the local id is known.
    public NMessageId(long localId) {
        this(-1L, localId);
    }

    public NMessageId(long remoteId, long localId) {
        // Runs the native two-argument constructor and binds the new object to this instance.
        this.allocate(remoteId, localId);
    }

    public native void allocate(long remoteId, long localId);

    public native long getRemoteId();

    public native long getLocalId();

    public native boolean isSameMessage(@ByRef NMessageId id);

    // Each getter is a native call, so the printed text always shows the current native values.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NMessageId{");
        sb.append("local=");
        sb.append(getLocalId());
        sb.append(", remote=");
        sb.append(getRemoteId());
        sb.append("}");

        return sb.toString();
    }
}
