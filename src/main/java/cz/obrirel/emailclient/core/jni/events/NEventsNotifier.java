/*
 * Java view of the native events notifier, whose public event members are reached through member
 * getters. Each getter returns a reference, so the Java object it yields points into the live
 * event inside the notifier rather than a copy: anything done through it acts on the notifier's
 * own event, and the handle is only usable while the native notifier exists. The three label
 * events share one event type, as do the seven message events, the two unread-message events, the
 * three shared-inbox events and the three attachment events.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.MemberGetter;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Events::CEventsNotifier")
@Platform(library = "nativeapp_jni", include = "SEmailKitNative/Events/CEventsNotifier.h")
public class NEventsNotifier extends NPointer {

    @ByRef
    @MemberGetter
    public native NLabelNotificationEvent OnLabelsDeleted();

    @ByRef
    @MemberGetter
    public native NLabelNotificationEvent OnLabelsInserted();

    @ByRef
    @MemberGetter
    public native NLabelNotificationEvent OnLabelsChanged();

    @ByRef
    @MemberGetter
    public native NMessageNotificationEvent OnMessagesDeleted();

    @ByRef
    @MemberGetter
    public native NMessageNotificationEvent OnMessagesInserted();

    @ByRef
    @MemberGetter
    public native NMessageNotificationEvent OnMessagesChanged();

    @ByRef
    @MemberGetter
    public native NMessageNotificationEvent OnMessagesMoved();

    @ByRef
    @MemberGetter
    public native NMessageNotificationEvent OnMessagesSent();

    @ByRef
    @MemberGetter
    public native NMessageNotificationEvent OnMessagesSendError();

    @ByRef
    @MemberGetter
    public native NMessageNotificationEvent OnReadMessages();

    /**
     * Both unread events carry NUnreadMessageNotification, which adds a label to the inherited
     * message notification fields.
     */
    @ByRef
    @MemberGetter
    public native NUnreadMessageNotificationEvent OnUnreadMessages();

    @ByRef
    @MemberGetter
    public native NUnreadMessageNotificationEvent OnUnreadMessagesUnfiltered();

    @ByRef
    @MemberGetter
    public native NSharedInboxNotificationEvent OnSharedInboxesAdded();

    @ByRef
    @MemberGetter
    public native NSharedInboxNotificationEvent OnSharedInboxesUpdated();

    @ByRef
    @MemberGetter
    public native NSharedInboxNotificationEvent OnSharedInboxesDeleted();

    @ByRef
    @MemberGetter
    public native NAttachmentNotificationEvent OnAttachmentChanged();

    @ByRef
    @MemberGetter
    public native NAttachmentNotificationEvent OnAttachmentUploadSuccess();

    @ByRef
    @MemberGetter
    public native NAttachmentNotificationEvent OnAttachmentUploadError();

    /**
     * Box-size checks use their own event type, whose notification carries the exceeded flag and
     * the inbox.
     */
    @ByRef
    @MemberGetter
    public native NBoxSizeExceededNotificationEvent OnBoxSizeChecked();

    @ByRef
    @MemberGetter
    public native NInboxFromAddressConfigNotificationEvent OnInboxAddressConfigChanged();
}
