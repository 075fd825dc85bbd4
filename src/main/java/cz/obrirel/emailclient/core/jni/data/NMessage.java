/*
 * Mirrors a native message object so Java can read and edit its fields and flags. Each method
 * forwards to the C++ method of the same name, apart from the renamed date accessors. Strings
 * cross as converted std::string values. Contact, attachment and id collections come back as
 * by-value vector copies, and setters take such vectors by value. getDate and isInTrash are the
 * only Java-side logic, and both are built on the native getters.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.datatype.Int32tStdVector;

import java.util.Date;

import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("EmailApp::Data::CMessage")
@Platform(include = {"SEmailKitNative/Data/CMessage.h"}, library = "nativeapp_jni")
public class NMessage extends NPointer {

    // A Java-created message needs this call; without it the object would point at no native
    // message.
    public NMessage() {
        this.allocate();
    }

    // Runs the native default constructor and ties the new C++ object to this Java instance.
    public native void allocate();

    @StdString
    public native String getSubject();

    @StdString
    public native String getBody();

    // Each collection getter returns a fresh by-value copy, so changing the returned vector does
    // not change the message; write changes back through the matching setter.
    @ByVal
    public native Int32tStdVector getLabelIds();

    @ByVal
    public native NContactVector getTo();

    @ByVal
    public native NContactVector getCc();

    @ByVal
    public native NContactVector getBcc();

    @StdString
    public native String getAbstract();

    public native boolean hasAbstract();

    @ByVal
    public native NAttachmentVector getAttachments();

    // The Java name differs from the native one, and the value is in milliseconds, as getDate
    // relies on.
    @Name("getDateMs")
    public native long getTimestamp();

    public native long getSize();

    public native boolean isRich();

    @ByVal
    public native NContactVector getReplyTo();

    @ByVal
    public native NContactVector getFrom();

    public native void setDraft(boolean draft);

    public native void setSubject(@StdString String subject);

    public native void setBody(@StdString String body, boolean hasQuote);

    public native void setTo(@ByVal NContactVector to);

    public native void setFrom(@ByVal NContactVector from);

    public native void setCc(@ByVal NContactVector cc);

    public native void setBcc(@ByVal NContactVector bcc);

    public native void setReplyTo(@ByVal NContactVector replyTo);

    // Expects milliseconds, matching getTimestamp, so a value from getDate().getTime() can be
    // passed back unchanged.
    @Name("setDateMs")
    public native void setTimestamp(long timestamp);

    public native void setAttachments(@ByVal NAttachmentVector attachments);

    public native void setFolderId(int id);

    public native void setRemoteId(long id);

    // The argument is passed as a reference to the native object, so it must already be allocated
    // and not null.
    public native boolean isSameMessage(@ByRef NMessage message);

    public native void setAbstract(@StdString String abstract_message);

    @StdString
    public native String getRelatedForwards();

    @StdString
    public native String getRelatedReplies();

    public native long getLastRemoteUpdate();

    public native boolean isZombie();

    public native boolean isRemote();

    public native boolean isDraft();

    public native boolean isUnread();

    public native boolean isRead();

    public native boolean isSpam();

    public native boolean isDraftSending();

    public native boolean isMarked();

    public native boolean isForwarded();

    public native boolean isAnswered();

    public native int getNg();

    public native int getGo();

    public native int getVersion();

    @ByVal
    public native Int32tStdVector getForwards();

    @ByVal
    public native Int32tStdVector getReplies();

    @ByVal
    public native NMessageId getMessageId();

    public native int getFolderId();

    // Builds a new Date on each call from the millisecond timestamp. For example, 0 gives the
    // epoch start.
    public Date getDate() {
        return new Date(getTimestamp());
    }

    // Reads the folder id from native code on each call, so it reflects any earlier setFolderId.
    public boolean isInTrash() {
        // 286 is the id of the trash folder
        return getFolderId() == 286;
    }
}
