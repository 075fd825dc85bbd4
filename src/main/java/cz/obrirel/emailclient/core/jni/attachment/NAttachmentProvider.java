/*
 * Resolves attachment details for an inbox through native code, such as hash validity, preview,
 * full-size, document-page, inline and download URLs, and the document page count. Every method
 * takes copies of the inbox and attachment. Each returns its answer inside a by-value result
 * wrapper rather than as a plain Java value.
 */
package cz.obrirel.emailclient.core.jni.attachment;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.data.NAttachment;
import cz.obrirel.emailclient.core.jni.data.NBooleanResult;
import cz.obrirel.emailclient.core.jni.data.NIntResult;
import cz.obrirel.emailclient.core.jni.data.NStringResult;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Attachment::CAttachmentProvider")
@Platform(
        include = "SEmailKitNative/Attachment/CAttachmentProvider.h",
        library = "nativeapp_jni"
)
public class NAttachmentProvider extends NPointer {
    /**
     * The inbox parameter is named inboxId but carries a whole NInbox, which is copied into the
     * call.
     */
    public native @ByVal NBooleanResult isAttachmentHashValid(@ByVal NInbox inboxId, @ByVal NAttachment attachment);
    public native @ByVal NStringResult getPreviewImageUrl(@ByVal NInbox inboxId, @ByVal NAttachment attachment);
    /**
     * Width and height are passed straight through as ints, without any check on the Java side.
     */
    public native @ByVal NStringResult getFullImageUrl(@ByVal NInbox inboxId, @ByVal NAttachment attachment, int width, int height);
    /**
     * Adds a page number to the width and height. The page count from resolveDocumentPageCount
     * gives the number of pages available.
     */
    public native @ByVal NStringResult getDocumentPreviewUrl(@ByVal NInbox inboxId, @ByVal NAttachment attachment, int width, int height, int pageNumber);
    public native @ByVal NIntResult resolveDocumentPageCount(@ByVal NInbox inboxId, @ByVal NAttachment attachment);
    /**
     * The forDownload flag is forwarded to native code to choose which form of inline URL is
     * produced.
     */
    public native @ByVal NStringResult getAttachmentInlineUrl(@ByVal NInbox inboxId, @ByVal NAttachment attachment, boolean forDownload);
    public native @ByVal NStringResult getAttachmentDownloadUrl(@ByVal NInbox inboxId, @ByVal NAttachment attachment);
}
