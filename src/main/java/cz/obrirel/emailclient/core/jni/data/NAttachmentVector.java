/*
 * Binding of a native vector of attachments that can be filled from Java. from creates an empty
 * vector and appends each element of a collection in iteration order, while at, push_back and size
 * map onto the native vector.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import java.util.Collection;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

/**
 * Native representation of the std::vector<NAttachment>
 *
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
@Name("std::vector<EmailApp::Data::CSAttachment>")
@Platform(cinclude = {"vector", "memory"}, include = "SEmailKitNative/Data/CAttachment.h", library = "nativeapp_jni")
public class NAttachmentVector extends NPointer implements NMutableStdVector<NAttachment> {

    /**
     * Empty vector.
     */
    public NAttachmentVector() {
        allocate();
    }

    /**
     * Creates a {@link NAttachmentVector} from given {@link Collection} of {@link NAttachment}s.
     *
     * @param collection, not null
     * @return NAttachmentVector
     */
    public static NAttachmentVector from(Collection<NAttachment> collection) {
        // An empty collection yields an empty vector; a null collection throws on iteration.
        NAttachmentVector vector = new NAttachmentVector();
        for (NAttachment attachment : collection) {
            vector.push_back(attachment);
        }
        return vector;
    }

    /**
     * Allocates an empty vector.
     *
     */
    public native void allocate();

    @Override
    @ByVal
    public native NAttachment at(int index);

    // The argument is passed by value, so the vector stores its own copy of each attachment.
    @Override
    public native void push_back(@ByVal NAttachment list);

    @Override
    public native int size();
}
