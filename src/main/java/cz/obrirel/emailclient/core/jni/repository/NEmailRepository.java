package cz.obrirel.emailclient.core.jni.repository;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.common.GenericResult;
import cz.obrirel.emailclient.core.jni.data.NAttachment;
import cz.obrirel.emailclient.core.jni.data.NAttachmentResult;
import cz.obrirel.emailclient.core.jni.data.NBooleanResult;
import cz.obrirel.emailclient.core.jni.data.NContact;
import cz.obrirel.emailclient.core.jni.data.NContactVectorResult;
import cz.obrirel.emailclient.core.jni.data.NLabel;
import cz.obrirel.emailclient.core.jni.data.NLabelResult;
import cz.obrirel.emailclient.core.jni.data.NLabelVectorResult;
import cz.obrirel.emailclient.core.jni.data.NMessage;
import cz.obrirel.emailclient.core.jni.data.NMessageId;
import cz.obrirel.emailclient.core.jni.data.NMessageResult;
import cz.obrirel.emailclient.core.jni.data.NMessageVector;
import cz.obrirel.emailclient.core.jni.data.NMessagesLoadResultResult;
import cz.obrirel.emailclient.core.jni.data.NSharedInboxVectorResult;
import cz.obrirel.emailclient.core.jni.data.NUserAttributesResult;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;
import org.bytedeco.javacpp.annotation.StdString;

/**
 * Data source repository.
 * <p>
 * Data source repository is the object responsible for retrieving data from various sources — either internet or local device. The operations it performs are:
 * Requesting data from source on behalf of the client.
 * Sending data back to the source on behalf of the client.
 */
@Name({"EmailApp::Repository::IEmailRepository"})
@Platform(include = "SEmailKitNative/Repository/IEmailRepository.h", library = "nativeapp_jni")
public class NEmailRepository extends NPointer {

    /**
     * Adds an attachment to a message.
     *
     * @param nInbox     Inbox
     * @param message    Message affected by attachment
     * @param attachment Attachment to be added
     * @return Result with updated message on success. <p>Error codes:<ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native NAttachmentResult addAttachment(@ByVal NInbox nInbox, @SharedPtr NMessage message, @ByVal NAttachment attachment);

    /**
     * Marks a message with a label.
     *
     * @param nInbox  Inbox
     * @param message Message to be marked
     * @param label   Label to be used for message marking
     * @return Generic result.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult addMessageLabel(@ByVal NInbox nInbox, @SharedPtr NMessage message, @SharedPtr NLabel label);

    /**
     * Marks several messages with a label.
     *
     * @param nInbox   Inbox
     * @param messages Messages to be marked
     * @param label    Label to be used for message marking
     * @return Generic result.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult addMessagesLabel(@ByVal NInbox nInbox, @ByVal NMessageVector messages, @SharedPtr NLabel label);

    /**
     * Creates message draft.
     *
     * @param nInbox         Inbox
     * @param nRecipientInfo Recipient info for the draft recipient(s)
     * @param subject        Optional subject for the message
     * @return Result with created draft message. <p>Error codes:<ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native NMessageResult createDraft(@ByVal NInbox nInbox, @ByVal NContact nRecipientInfo, @StdString String subject);

    /**
     * Creates message draft as a forward to another message.
     *
     * @param nInbox         Inbox
     * @param nRecipientInfo Recipient info for the draft recipient(s)
     * @param originalPtr    Original message for which the forward message is created
     * @param subject        Optional subject for the message
     * @return Result with created draft message. <p>Error codes:<ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native NMessageResult createForward(@ByVal NInbox nInbox, @ByVal NContact nRecipientInfo, @SharedPtr NMessage originalPtr, @StdString String subject);

    /**
     * Creates message draft as a reply to another message.
     *
     * @param nInbox         Inbox
     * @param nRecipientInfo Recipient info for the draft recipient(s)
     * @param originalPtr    Original message for which the response message is created
     * @param subject        Optional subject for the message
     * @param replyAll       true if message is a reply to all (To/Cc) recipients while false for sender only
     * @return Result with created draft message. <p>Error codes:<ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native NMessageResult createReply(@ByVal NInbox nInbox, @ByVal NContact nRecipientInfo, @SharedPtr NMessage originalPtr, boolean replyAll, @StdString String subject);

    /**
     * Deletes an attachment from a message.
     *
     * @param nInbox     Inbox
     * @param message    Message affected by the attachment removal.
     * @param attachment Attachment to be removed
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult deleteAttachment(@ByVal NInbox nInbox, @SharedPtr NMessage message, @ByVal NAttachment attachment);

    /**
     * Deletes message.
     *
     * @param nInbox Inbox
     * @param ptr    Message to be deleted
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult deleteMessage(@ByVal NInbox nInbox, @SharedPtr NMessage ptr);

    /**
     * Deletes multiple messages.
     *
     * @param nInbox   Inbox
     * @param messages Messages to be deleted
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult deleteMessages(@ByVal NInbox nInbox, @ByVal NMessageVector messages);

    /**
     * Deletes all messages from spam.
     *
     * @param nInbox Inbox
     * @return Result
     */
    @ByVal
    public native GenericResult emptySpam(@ByVal NInbox nInbox);

    /**
     * Deletes all messages from recycle bin.
     *
     * @param nInbox Inbox
     * @return Result
     */
    @ByVal
    public native GenericResult emptyTrash(@ByVal NInbox nInbox);

    /**
     * Checks for awaiting attachments with the given URI.
     */
    @ByVal
    public native NBooleanResult existsAwaitingAttachmentWithUri(@StdString String uri);

    /**
     * Loads user attributes for the inbox.
     */
    @ByVal
    public native NUserAttributesResult getUserAttributes(@ByVal NInbox nInbox);

    /**
     * Lists shared inboxes.
     *
     * @param nInbox Inbox
     * @return Vector of shared inboxes
     */
    @ByVal
    public native NSharedInboxVectorResult listSharedInboxes(@ByVal NInbox nInbox);

    /**
     * Loads email folder details.
     *
     * @param nInbox Inbox
     * @param id     Folder ID
     * @return Result with a folder or error
     */
    @ByVal
    public native NLabelResult loadFolder(@ByVal NInbox nInbox, int id);

    /**
     * Loads email folders for a account.
     *
     * @param nInbox Inbox
     * @return Result containing folders or error
     */
    @ByVal
    public native NLabelVectorResult loadFolders(@ByVal NInbox nInbox);

    /**
     * Loads message details.
     *
     * @param nInbox        Inbox
     * @param nMessageIdPtr Message ID
     * @return Result with a message or error
     */
    @ByVal
    public native NMessageResult loadMessage(@ByVal NInbox nInbox, @ByVal NMessageId nMessageIdPtr);

    /**
     * Loads messages.
     *
     * @param nInbox             Inbox
     * @param labelId            Folder id to load messages from
     * @param startTime          Starting time of messages to load. Messages with newer time will be loaded.
     *                           <p>
     *                           Zero value to use infinite start time.
     * @param endTime            Ending time of messages to load. Messages with older time will be loaded.
     *                           <p>
     *                           Zero value to use infinite end time.
     * @param maxAttachmentCount Max number of attachments belonging to the message. Message with more attachments
     *                           will be skipped.
     *                           <p>
     *                           Negative value to remove attachment limit.
     * @return Result containing token and vector of messages or error
     */
    @ByVal
    public native NMessagesLoadResultResult loadMessages(
            @ByVal NInbox nInbox,
            int labelId,
            long startTime,
            long endTime,
            int maxAttachmentCount);

    /**
     * Loads messages.
     *
     * @param nInbox             Inbox
     * @param labelId            Folder id to load messages from
     * @param startTime          Starting time of messages to load. Messages with newer time will be loaded.
     *                           <p>
     *                           Zero value to use infinite start time.
     * @param endTime            Ending time of messages to load. Messages with older time will be loaded.
     *                           <p>
     *                           Zero value to use infinite end time.
     * @param maxAttachmentCount Max number of attachments belonging to the message. Message with more attachments
     *                           will be skipped.
     *                           <p>
     *                           Negative value to remove attachment limit.
     * @param onlyActual         Whether to load only messages actual to the specified inbox.
     * @return Result containing token and vector of messages or error
     */
    @ByVal
    public native NMessagesLoadResultResult loadMessages(
            @ByVal NInbox nInbox,
            int labelId,
            long startTime,
            long endTime,
            int maxAttachmentCount,
            boolean onlyActual);

    /**
     * Moves a message to a folder.
     *
     * @param nInbox    Inbox
     * @param message   Message to be moved
     * @param newFolder Folder ID of the destination folder
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult moveMessage(
            @ByVal NInbox nInbox,
            @SharedPtr NMessage message,
            int newFolder);

    /**
     * Moves multiple messages to a folder.
     *
     * @param nInbox    Inbox
     * @param messages  Vector of messages to be moved
     * @param newFolder Folder ID of the destination folder
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult moveMessages(
            @ByVal NInbox nInbox,
            @ByVal NMessageVector messages,
            int newFolder);

    /**
     * Removes a label from a message.
     *
     * @param nInbox  Inbox
     * @param message Message to be un-marked
     * @param label   Label to be removed from the message
     * @return Generic result.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult removeMessageLabel(@ByVal NInbox nInbox, @SharedPtr NMessage message, @SharedPtr NLabel label);

    /**
     * Saves modifications of the message draft.
     *
     * @param nInbox   Inbox
     * @param nMessage Message draft to be updated on the server
     * @return Result with saved message or error.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         <li>{@code EIsNotDraft} If the message is not a draft.</li>
     *         </ul>
     */
    @ByVal
    public native NMessageResult saveDraft(@ByVal NInbox nInbox, @SharedPtr NMessage nMessage);

    /**
     * Searches for contacts with provided string contained in them.
     *
     * @param nInbox       Inbox
     * @param tokenForMail Representation of a basic contact information that has a mail
     * @return Vector of contacts or error
     */
    @ByVal
    public native NContactVectorResult searchContactsWithEmail(@ByVal NInbox nInbox, @StdString String tokenForMail);

    /**
     * Loads messages for search string.
     *
     * @param nInbox  Inbox
     * @param key     Search key
     * @param maxSize Max size of result array. Won't be used if less than one.
     * @param offset  Offset of returned messages. Used for pagination.
     * @return Result containing token and vector of messages or error
     */
    @ByVal
    public native NMessagesLoadResultResult searchMessages(@ByVal NInbox nInbox, @StdString String key, int maxSize, int offset);

    /**
     * Sends the message.
     *
     * @param nInbox   Inbox from which the message should be sent.
     * @param nMessage Message to be sent
     * @return Generic result with status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult sendMessage(@ByVal NInbox nInbox, @SharedPtr NMessage nMessage);

    /**
     * Mark/unmark a message.
     *
     * @param nInbox   Inbox
     * @param message  Message to be marked/unmarked
     * @param newState Marked state. Set to true to mark message with the star, false to unmark.
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult setMessageMarked(@ByVal NInbox nInbox, @SharedPtr NMessage message, boolean newState);

    /**
     * Marks a message as read.
     *
     * @param nInbox   Inbox
     * @param nMessage Message to be marked as read
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult setMessageRead(@ByVal NInbox nInbox, @SharedPtr NMessage nMessage);

    /**
     * Marks a message as unread.
     *
     * @param nInbox   Inbox
     * @param nMessage Message to be marked as unread
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult setMessageUnread(@ByVal NInbox nInbox, @SharedPtr NMessage nMessage);

    /**
     * Mark multiple messages as read in one operation.
     *
     * @param nInbox   Inbox
     * @param messages Vector of messages to be marked
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult setMessagesRead(@ByVal NInbox nInbox, @ByVal NMessageVector messages);

    /**
     * Marks/unmarks several messages as spam.
     *
     * @param nInbox   Inbox
     * @param messages Vector of messages to be moved to or out of spam
     * @param isSpam   Sets to true to mark messages as spam, false to remove the spam mark
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult setMessagesSpam(@ByVal NInbox nInbox, @ByVal NMessageVector messages, boolean isSpam);

    /**
     * Marks multiple messages as unread in one operation.
     *
     * @param nInbox   Inbox
     * @param messages Vector of messages to be marked
     * @return Result with generic status.<p>Error codes:</p><ul>
     *         <li>{@code ERequestFailed} Generic unspecified error.</li>
     *         </ul>
     */
    @ByVal
    public native GenericResult setMessagesUnread(@ByVal NInbox nInbox, @ByVal NMessageVector messages);
}
