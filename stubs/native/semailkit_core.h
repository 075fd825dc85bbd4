// Stand-in for the native mail core libsemailkit (see semailkit.h): the repository, sync controller,
// providers and the application object that the bindings reach through CEmailApplication.
#pragma once

namespace EmailApp {
namespace FileSystem {
// Asks the app whether a file exists (NFileChecker.fileExists).
class CAndroidFileChecker {
public:
    explicit CAndroidFileChecker(jobject owner) : peer(owner) {}
    bool fileExists(const std::string& path) {
        JNIEnv* e = SEmailKitStub::env();
        if (e == nullptr || peer.ref == nullptr) return false;
        jclass c = e->GetObjectClass(peer.ref);
        jmethodID m = e->GetMethodID(c, "fileExists", "(Ljava/lang/String;)Z");
        bool exists = false;
        if (m != nullptr) {
            jstring s = e->NewStringUTF(path.c_str());
            exists = e->CallBooleanMethod(peer.ref, m, s);
            if (e->ExceptionCheck()) { e->ExceptionClear(); exists = false; }
            e->DeleteLocalRef(s);
        } else {
            e->ExceptionClear();
        }
        e->DeleteLocalRef(c);
        return exists;
    }
private:
    SEmailKitStub::JavaPeer peer;
};
}

namespace Sync {
enum { SYNC_START = 0, SYNC_COMPLETE = 1, SYNC_ERROR = 2, SYNC_AUTH_ERROR = 3 };
enum { SUCCESS = 0, AUTH_ERROR = 1, ERROR = 2 };
enum { MessageSync_Error = 11 };

class CSyncControllerParams {
public:
    CSyncControllerParams() {}
    CSyncControllerParams(bool abook, bool journals, bool labels, bool messages, bool slaves, bool userAttributes)
        : abook(abook), journals(journals), labels(labels), messages(messages), slaves(slaves), userAttributes(userAttributes) {}
    bool shouldSyncMessages() { return messages; }
    bool shouldSyncAbook() { return abook; }
    bool shouldSyncUserAttributes() { return userAttributes; }
    bool shouldSyncSlaves() { return slaves; }
    bool shouldSyncLabels() { return labels; }
    bool shouldSyncJournals() { return journals; }
    bool abook = true, journals = true, labels = true, messages = true, slaves = true, userAttributes = true;
};

class CSyncEvent {
public:
    CSyncEvent(int type = SYNC_START, std::string message = "") : type(type), message(message) {}
    int getSyncEventType() { return type; }
    std::string getMessage() { return message; }
    int type;
    std::string message;
};

class CSyncResult {
public:
    CSyncResult(int type = SUCCESS, std::string log = "") : type(type), log(log) {}
    int getResultType() { return type; }
    std::string getLog() { return log; }
    int type;
    std::string log;
};

// The core asks the app to sync an inbox through NSyncRequestCallback.onSyncRequested.
class CAndroidSyncRequestCallback {
public:
    explicit CAndroidSyncRequestCallback(jobject owner) : peer(owner) {}
    void request(const Account::CInbox& inbox, const CSyncControllerParams& params) {
        account = inbox; syncParams = params; peer.callVoid("onSyncRequested");
    }
    Account::CInbox account;
    CSyncControllerParams syncParams;
private:
    SEmailKitStub::JavaPeer peer;
};

// Sync errors go to the app through NSyncErrorLoggerCallback.onError(int, String).
class CAndroidSyncErrorLoggerCallback {
public:
    explicit CAndroidSyncErrorLoggerCallback(jobject owner) : peer(owner) {}
    void error(const Account::CInbox& inbox, int type, const std::string& log) {
        account = inbox;
        JNIEnv* e = SEmailKitStub::env();
        if (e == nullptr || peer.ref == nullptr) return;
        jclass c = e->GetObjectClass(peer.ref);
        jmethodID m = e->GetMethodID(c, "onError", "(ILjava/lang/String;)V");
        if (m != nullptr) {
            jstring s = e->NewStringUTF(log.c_str());
            e->CallVoidMethod(peer.ref, m, (jint) type, s);
            e->DeleteLocalRef(s);
        } else {
            e->ExceptionClear();
        }
        e->DeleteLocalRef(c);
    }
    Account::CInbox account;
private:
    SEmailKitStub::JavaPeer peer;
};
}

namespace Repository {
using Account::CInbox;
using Data::CSMessage;
using Data::CSLabel;
using Data::CSContact;

enum { FOLDER_INBOX = 0x0102, FOLDER_UNREAD = 0x0103, FOLDER_SENT = 0x0106, FOLDER_DRAFTS = 0x010A,
       LABEL_MARKED = 0x0112, FOLDER_ARCHIVE = 0x0116, FOLDER_SPAM = 0x011A, FOLDER_TRASH = 0x011E };

struct CInboxStore {
    CInbox inbox;
    std::vector<CSLabel> labels;
    std::vector<CSMessage> messages;
    std::vector<CSMessage> arrived;  // new mail that the next sync of messages announces
};

typedef TResult<CSMessage> CMessageResult;

// The mail store of every inbox, in memory.
class IEmailRepository {
public:
    explicit IEmailRepository(std::shared_ptr<Events::CEventsNotifier> events) : events(events) {}
    void setFileChecker(FileSystem::CAndroidFileChecker* checker) { fileChecker = checker; }

    CInboxStore& store(CInbox& inbox) {
        std::string key = std::to_string(inbox.accountId) + "/" + std::to_string(inbox.inboxId);
        auto found = stores.find(key);
        if (found != stores.end()) return found->second;
        CInboxStore& s = stores[key];
        s.inbox = inbox;
        inboxEmails[inbox.inboxId] = inbox.inboxEmail;
        const struct { int id; const char* name; const char* type; } builtIn[] = {
            {FOLDER_INBOX, "Inbox", "folder"}, {FOLDER_UNREAD, "Unread", "folder"}, {FOLDER_SENT, "Sent", "folder"},
            {FOLDER_DRAFTS, "Drafts", "folder"}, {LABEL_MARKED, "Marked", "label"}, {FOLDER_ARCHIVE, "Archive", "folder"},
            {FOLDER_SPAM, "Spam", "folder"}, {FOLDER_TRASH, "Trash", "folder"}};
        for (auto& b : builtIn) s.labels.push_back(std::make_shared<Data::CLabel>(b.id, b.name, b.type, true));
        return s;
    }

    TResult<Data::CSAttachment> addAttachment(CInbox inbox, CSMessage message, SharedPtr<Data::CAttachment> attachment) {
        CSMessage m = find(store(inbox), message);
        if (!m) return TResult<Data::CSAttachment>(EKeyNotFoundException, "Message not found");
        if (!attachment->uri.empty() && fileChecker != nullptr && !fileChecker->fileExists(attachment->uri)) {
            attachment->stage = Data::Error;
            fireAttachment(events->OnAttachmentUploadError, inbox, attachment);
            return TResult<Data::CSAttachment>(EIllegalArgumentException, "Attachment file not found: " + attachment->uri);
        }
        attachment->localId = ++lastId;
        attachment->messageLocalId = m->localId;
        attachment->messageRemoteId = m->remoteId;
        attachment->number = (int) m->attachments.size() + 1;
        attachment->stage = Data::Ready;
        m->attachments.push_back(attachment);
        message->attachments = m->attachments;
        fireAttachment(events->OnAttachmentUploadSuccess, inbox, attachment);
        return TResult<Data::CSAttachment>(attachment);
    }

    CResult addMessageLabel(CInbox inbox, CSMessage message, CSLabel label) {
        return addMessagesLabel(inbox, {message}, label);
    }

    CResult addMessagesLabel(CInbox inbox, std::vector<CSMessage> messages, CSLabel label) {
        return change(inbox, messages, [&label](CSMessage m) {
            if (std::find(m->labelIds.begin(), m->labelIds.end(), label->id) == m->labelIds.end()) m->labelIds.push_back(label->id);
            if (label->id == LABEL_MARKED) m->marked = true;
        });
    }

    CResult removeMessageLabel(CInbox inbox, CSMessage message, CSLabel label) {
        return change(inbox, {message}, [&label](CSMessage m) {
            m->labelIds.erase(std::remove(m->labelIds.begin(), m->labelIds.end(), label->id), m->labelIds.end());
            if (label->id == LABEL_MARKED) m->marked = false;
        });
    }

    // A new draft from the given sender (the inbox's address when none is given), starting with the signature.
    CMessageResult createDraft(CInbox inbox, Data::CContact sender, std::string signature) {
        return inserted(inbox, newDraft(inbox, sender, signature));
    }

    CMessageResult createForward(CInbox inbox, Data::CContact sender, CSMessage original, std::string signature) {
        CSMessage m = newDraft(inbox, sender, signature);
        m->subject = "Fwd: " + original->subject;
        m->body += quote(original);
        m->hasQuote = true;
        for (auto& a : original->attachments) {
            auto copy = std::make_shared<Data::CAttachment>(*a);
            copy->referenced = true;
            copy->originMessageId = original->localId;
            copy->originNumber = a->number;
            m->attachments.push_back(copy);
        }
        m->relatedForwards = std::to_string(original->localId);
        return inserted(inbox, m);
    }

    CMessageResult createReply(CInbox inbox, Data::CContact sender, CSMessage original, bool replyAll, std::string signature) {
        CSMessage m = newDraft(inbox, sender, signature);
        m->subject = "Re: " + original->subject;
        const std::vector<CSContact>& author = original->replyTo.empty() ? original->from : original->replyTo;
        for (auto& c : author) m->to.push_back(c);
        if (replyAll) {
            std::string own = SEmailKitStub::lower(inbox.inboxEmail);
            for (auto& c : original->to) if (SEmailKitStub::lower(c->email) != own) m->cc.push_back(c);
            for (auto& c : original->cc) if (SEmailKitStub::lower(c->email) != own) m->cc.push_back(c);
        }
        m->body += quote(original);
        m->hasQuote = true;
        m->relatedReplies = std::to_string(original->localId);
        return inserted(inbox, m);
    }

    CResult deleteAttachment(CInbox inbox, CSMessage message, SharedPtr<Data::CAttachment> attachment) {
        CSMessage m = find(store(inbox), message);
        if (!m) return CResult(EKeyNotFoundException, "Message not found");
        auto& list = m->attachments;
        list.erase(std::remove_if(list.begin(), list.end(), [&attachment](const Data::CSAttachment& a) {
            return a->localId == attachment->localId && a->number == attachment->number;
        }), list.end());
        message->attachments = list;
        fireAttachment(events->OnAttachmentChanged, inbox, attachment);
        return CResult();
    }

    CResult deleteMessage(CInbox inbox, CSMessage message) { return deleteMessages(inbox, {message}); }

    // A message in the trash or a draft is deleted for good; any other goes to the trash.
    CResult deleteMessages(CInbox inbox, std::vector<CSMessage> messages) {
        CInboxStore& s = store(inbox);
        std::vector<CSMessage> deleted, moved;
        for (auto& given : messages) {
            CSMessage m = find(s, given);
            if (!m) continue;
            if (m->folderId == FOLDER_TRASH || m->draft) {
                s.messages.erase(std::remove(s.messages.begin(), s.messages.end(), m), s.messages.end());
                deleted.push_back(m);
            } else {
                m->folderId = FOLDER_TRASH;
                given->folderId = FOLDER_TRASH;
                moved.push_back(m);
            }
        }
        if (!deleted.empty()) fireMessages(events->OnMessagesDeleted, inbox, deleted);
        if (!moved.empty()) fireMessages(events->OnMessagesMoved, inbox, moved);
        return CResult();
    }

    CResult emptySpam(CInbox inbox) { return emptyFolder(inbox, FOLDER_SPAM); }
    CResult emptyTrash(CInbox inbox) { return emptyFolder(inbox, FOLDER_TRASH); }

    TResult<bool> existsAwaitingAttachmentWithUri(std::string uri) {
        for (auto& s : stores)
            for (auto& m : s.second.messages)
                for (auto& a : m->attachments)
                    if (a->uri == uri && a->stage != Data::Ready) return TResult<bool>(true);
        return TResult<bool>(false);
    }

    TResult<Data::CSUserAttributes> getUserAttributes(CInbox inbox) {
        auto attributes = std::make_shared<Data::CUserAttributes>();
        attributes->name = inbox.inboxEmail.substr(0, inbox.inboxEmail.find('@'));
        return TResult<Data::CSUserAttributes>(attributes);
    }

    TResult<std::vector<Account::CSharedInbox>> listSharedInboxes(CInbox) {
        return TResult<std::vector<Account::CSharedInbox>>(std::vector<Account::CSharedInbox>());
    }

    TResult<CSLabel> loadFolder(CInbox inbox, int id) {
        CInboxStore& s = store(inbox);
        count(s);
        for (auto& l : s.labels) if (l->id == id) return TResult<CSLabel>(l);
        return TResult<CSLabel>(EKeyNotFoundException, "Folder not found: " + std::to_string(id));
    }

    TResult<std::vector<CSLabel>> loadFolders(CInbox inbox) {
        CInboxStore& s = store(inbox);
        count(s);
        return TResult<std::vector<CSLabel>>(s.labels);
    }

    CMessageResult loadMessage(CInbox inbox, Data::CMessageId id) {
        for (auto& m : store(inbox).messages) {
            Data::CMessageId mine = m->getMessageId();
            if (mine.isSameMessage(id)) return CMessageResult(m);
        }
        return CMessageResult(EKeyNotFoundException, "Message not found");
    }

    // Messages of a folder or label, newest first, dated from startTime to endTime (0: no bound).
    TResult<Repository::CSMessagesLoadResult> loadMessages(CInbox inbox, int labelId, long long startTime, long long endTime,
                                                           int maxAttachmentCount, bool onlyActual = false) {
        auto result = std::make_shared<CMessagesLoadResult>();
        for (auto& m : store(inbox).messages) {
            if (!inLabel(m, labelId)) continue;
            if (startTime > 0 && m->dateMs < startTime) continue;
            if (endTime > 0 && m->dateMs > endTime) continue;
            result->messages.push_back(m);
        }
        sortNewestFirst(result->messages);
        return TResult<Repository::CSMessagesLoadResult>(result);
    }

    CResult moveMessage(CInbox inbox, CSMessage message, int folder) { return moveMessages(inbox, {message}, folder); }

    CResult moveMessages(CInbox inbox, std::vector<CSMessage> messages, int folder) {
        CInboxStore& s = store(inbox);
        bool known = false;
        for (auto& l : s.labels) known = known || (l->id == folder && l->isFolder());
        if (!known) return CResult(EKeyNotFoundException, "Folder not found: " + std::to_string(folder));
        std::vector<CSMessage> moved;
        for (auto& given : messages) {
            CSMessage m = find(s, given);
            if (!m) continue;
            m->folderId = folder;
            given->folderId = folder;
            moved.push_back(m);
        }
        fireMessages(events->OnMessagesMoved, inbox, moved);
        return CResult();
    }

    CMessageResult saveDraft(CInbox inbox, CSMessage message) {
        CInboxStore& s = store(inbox);
        CSMessage m = find(s, message);
        if (!m) {
            m = std::make_shared<Data::CMessage>(*message);
            m->localId = ++lastId;
            s.messages.push_back(m);
        } else if (m != message) {
            long long id = m->localId;
            *m = *message;
            m->localId = id;
        }
        m->draft = true;
        m->folderId = FOLDER_DRAFTS;
        m->dateMs = SEmailKitStub::nowMs();
        m->version++;
        fireMessages(events->OnMessagesChanged, inbox, {m});
        return CMessageResult(m);
    }

    TResult<std::vector<CSContact>> searchContactsWithEmail(CInbox inbox, std::string token) {
        std::vector<CSContact> found;
        std::string t = SEmailKitStub::lower(token);
        auto consider = [&found, &t](const std::vector<CSContact>& list) {
            for (auto& c : list) {
                if (SEmailKitStub::lower(c->email).find(t) == std::string::npos &&
                    SEmailKitStub::lower(c->name).find(t) == std::string::npos) continue;
                bool seen = false;
                for (auto& f : found) seen = seen || SEmailKitStub::lower(f->email) == SEmailKitStub::lower(c->email);
                if (!seen) found.push_back(c);
            }
        };
        for (auto& m : store(inbox).messages) { consider(m->from); consider(m->to); consider(m->cc); }
        return TResult<std::vector<CSContact>>(found);
    }

    // Messages whose subject, body or sender holds the key, newest first, maxSize from offset.
    TResult<Repository::CSMessagesLoadResult> searchMessages(CInbox inbox, std::string key, int maxSize, int offset) {
        std::vector<CSMessage> hits;
        std::string k = SEmailKitStub::lower(key);
        for (auto& m : store(inbox).messages) {
            std::string text = SEmailKitStub::lower(m->subject + "\n" + m->body);
            for (auto& c : m->from) text += "\n" + SEmailKitStub::lower(c->name + " " + c->email);
            if (text.find(k) != std::string::npos) hits.push_back(m);
        }
        sortNewestFirst(hits);
        auto result = std::make_shared<CMessagesLoadResult>();
        for (int i = std::max(offset, 0); i < (int) hits.size() && (maxSize <= 0 || (int) result->messages.size() < maxSize); i++)
            result->messages.push_back(hits[i]);
        return TResult<Repository::CSMessagesLoadResult>(result);
    }

    // Sending files the message under Sent; a copy addressed to the inbox itself arrives in its Inbox
    // (the next sync announces it as new unread mail).
    CResult sendMessage(CInbox inbox, CSMessage message) {
        CInboxStore& s = store(inbox);
        CSMessage m = find(s, message);
        if (!m) { saveDraft(inbox, message); m = find(s, message); }
        if (!m) return CResult(EKeyNotFoundException, "Message not found");
        if (m->to.empty() && m->cc.empty() && m->bcc.empty()) {
            fireMessages(events->OnMessagesSendError, inbox, {m});
            return CResult(EIllegalArgumentException, "The message has no recipient");
        }
        m->draft = false;
        m->unread = false;
        m->folderId = FOLDER_SENT;
        m->remoteId = ++lastId;
        for (auto& a : m->attachments) a->messageRemoteId = m->remoteId;
        m->dateMs = SEmailKitStub::nowMs();
        if (m->from.empty()) m->from.push_back(std::make_shared<Data::CContact>(0, "", inbox.inboxEmail));
        message->folderId = FOLDER_SENT;
        message->draft = false;
        fireMessages(events->OnMessagesSent, inbox, {m});
        // The mailbox's own address as the core knows it (its address config), not the address the app's
        // inbox carries: the app may hand an inbox named after the account's name.
        std::string own = SEmailKitStub::lower(inboxEmails[inbox.inboxId]);
        bool toSelf = false;
        for (auto* list : {&m->to, &m->cc, &m->bcc})
            for (auto& c : *list) toSelf = toSelf || SEmailKitStub::lower(c->email) == own;
        if (toSelf && !own.empty()) {
            auto copy = std::make_shared<Data::CMessage>(*m);
            copy->localId = ++lastId;
            copy->remoteId = ++lastId;
            copy->folderId = FOLDER_INBOX;
            copy->unread = true;
            for (auto& a : copy->attachments) {
                a = std::make_shared<Data::CAttachment>(*a);
                a->localId = ++lastId;
                a->messageLocalId = copy->localId;
                a->messageRemoteId = copy->remoteId;
            }
            s.messages.push_back(copy);
            s.arrived.push_back(copy);
            fireMessages(events->OnMessagesInserted, inbox, {copy});
        }
        return CResult();
    }

    // Announces the mail that arrived in the inbox since the last sync and is still unread.
    void announceArrived(CInbox& inbox) {
        CInboxStore& s = store(inbox);
        Events::CUnreadMessageNotification unread;
        unread.inbox = inbox;
        for (auto& m : s.arrived) if (m->unread && m->folderId == FOLDER_INBOX) unread.messages.push_back(m);
        s.arrived.clear();
        if (unread.messages.empty()) return;
        count(s);
        for (auto& l : s.labels) if (l->id == FOLDER_INBOX) unread.label = l;
        events->OnUnreadMessages.invoke(unread);
        events->OnUnreadMessagesUnfiltered.invoke(unread);
    }

    CResult setMessageMarked(CInbox inbox, CSMessage message, bool marked) {
        return change(inbox, {message}, [marked](CSMessage m) {
            m->marked = marked;
            m->labelIds.erase(std::remove(m->labelIds.begin(), m->labelIds.end(), (int32_t) LABEL_MARKED), m->labelIds.end());
            if (marked) m->labelIds.push_back(LABEL_MARKED);
        });
    }

    CResult setMessageRead(CInbox inbox, CSMessage message) { return setMessagesRead(inbox, {message}); }
    CResult setMessageUnread(CInbox inbox, CSMessage message) { return setMessagesUnread(inbox, {message}); }

    CResult setMessagesRead(CInbox inbox, std::vector<CSMessage> messages) {
        CResult r = change(inbox, messages, [](CSMessage m) { m->unread = false; });
        std::vector<CSMessage> read;
        for (auto& given : messages) { CSMessage m = find(store(inbox), given); if (m) read.push_back(m); }
        fireMessages(events->OnReadMessages, inbox, read);
        return r;
    }

    CResult setMessagesUnread(CInbox inbox, std::vector<CSMessage> messages) {
        return change(inbox, messages, [](CSMessage m) { m->unread = true; });
    }

    CResult setMessagesSpam(CInbox inbox, std::vector<CSMessage> messages, bool spam) {
        return moveMessages(inbox, messages, spam ? FOLDER_SPAM : FOLDER_INBOX);
    }

    std::vector<CSLabel> labels(CInbox& inbox) { CInboxStore& s = store(inbox); count(s); return s.labels; }

private:
    static bool inLabel(const CSMessage& m, int labelId) {
        if (labelId == FOLDER_UNREAD) return m->unread && m->folderId != FOLDER_TRASH && m->folderId != FOLDER_SPAM;
        if (labelId == LABEL_MARKED && m->marked) return true;
        return m->folderId == labelId || std::find(m->labelIds.begin(), m->labelIds.end(), labelId) != m->labelIds.end();
    }

    static void sortNewestFirst(std::vector<CSMessage>& list) {
        std::stable_sort(list.begin(), list.end(), [](const CSMessage& a, const CSMessage& b) { return a->dateMs > b->dateMs; });
    }

    static void count(CInboxStore& s) {
        for (auto& l : s.labels) {
            l->messages = 0; l->unread = 0;
            for (auto& m : s.messages) if (inLabel(m, l->id)) { l->messages++; if (m->unread) l->unread++; }
        }
    }

    // The stored message with the given one's local id (or the given one, when it is stored itself).
    static CSMessage find(CInboxStore& s, const CSMessage& given) {
        if (!given) return CSMessage();
        for (auto& m : s.messages) if (m == given || (given->localId != 0 && m->localId == given->localId)) return m;
        return CSMessage();
    }

    template<class F> CResult change(CInbox& inbox, const std::vector<CSMessage>& messages, F apply) {
        CInboxStore& s = store(inbox);
        std::vector<CSMessage> changed;
        for (auto& given : messages) {
            CSMessage m = find(s, given);
            if (!m) return CResult(EKeyNotFoundException, "Message not found");
            apply(m);
            if (m != given) apply(given);
            changed.push_back(m);
        }
        fireMessages(events->OnMessagesChanged, inbox, changed);
        return CResult();
    }

    CResult emptyFolder(CInbox& inbox, int folder) {
        CInboxStore& s = store(inbox);
        std::vector<CSMessage> deleted;
        for (auto& m : s.messages) if (m->folderId == folder) deleted.push_back(m);
        s.messages.erase(std::remove_if(s.messages.begin(), s.messages.end(), [folder](const CSMessage& m) {
            return m->folderId == folder;
        }), s.messages.end());
        fireMessages(events->OnMessagesDeleted, inbox, deleted);
        return CResult();
    }

    CSMessage newDraft(CInbox& inbox, const Data::CContact& sender, const std::string& signature) {
        auto m = std::make_shared<Data::CMessage>();
        m->localId = ++lastId;
        m->body = signature;
        m->draft = true;
        m->folderId = FOLDER_DRAFTS;
        m->dateMs = SEmailKitStub::nowMs();
        if (sender.email.empty()) m->from.push_back(std::make_shared<Data::CContact>(0, "", inbox.inboxEmail));
        else m->from.push_back(std::make_shared<Data::CContact>(sender));
        return m;
    }

    static std::string quote(const CSMessage& original) {
        std::string who = original->from.empty() ? "" : original->from.front()->email;
        return "\n\n---- " + who + " ----\n" + original->body;
    }

    CMessageResult inserted(CInbox& inbox, CSMessage m) {
        store(inbox).messages.push_back(m);
        fireMessages(events->OnMessagesInserted, inbox, {m});
        return CMessageResult(m);
    }

    static void fireMessages(WrapTools::Events::TEvent<Events::CMessageNotification>& event, CInbox& inbox, std::vector<CSMessage> list) {
        Events::CMessageNotification n;
        n.inbox = inbox;
        n.messages = list;
        event.invoke(n);
    }

    static void fireAttachment(WrapTools::Events::TEvent<Events::CAttachmentNotification>& event, CInbox& inbox,
                               const Data::CSAttachment& attachment) {
        Events::CAttachmentNotification n;
        n.inbox = inbox;
        n.attachment = attachment;
        event.invoke(n);
    }

    std::shared_ptr<Events::CEventsNotifier> events;
    FileSystem::CAndroidFileChecker* fileChecker = nullptr;
    std::map<std::string, CInboxStore> stores;
    long long lastId = 0;
public:
    std::map<int, std::string> inboxEmails;
};
}

namespace Sync {
// Syncs an inbox: with the account's access token from the app, the inbox's folders are refreshed.
class CSyncController {
public:
    explicit CSyncController(std::shared_ptr<Repository::IEmailRepository> repository, std::shared_ptr<Events::CEventsNotifier> events)
        : repository(repository), events(events) {}

    CSyncResult sync(Account::CInbox account, CSyncControllerParams params) {
        SyncInProgress.set(true);
        OnSyncStateChanged.invoke(CSyncEvent(SYNC_START));
        std::string token = accountManager != nullptr ? accountManager->getAccessToken(account.accountId) : "";
        CSyncResult result;
        if (token.empty()) {
            result = CSyncResult(AUTH_ERROR, "No access token for account " + std::to_string(account.accountId));
            OnSyncStateChanged.invoke(CSyncEvent(SYNC_AUTH_ERROR, result.log));
            if (errorLogger != nullptr) errorLogger->error(account, MessageSync_Error, result.log);
        } else {
            std::vector<Data::CSLabel> labels = repository->labels(account);
            if (params.shouldSyncLabels()) {
                Events::CLabelNotification n;
                n.inbox = account;
                n.labels = labels;
                events->OnLabelsChanged.invoke(n);
            }
            if (params.shouldSyncMessages()) repository->announceArrived(account);
            Utils::Logging::CPlatformLogger::instance().console(__FILE__, __LINE__, "sync", "Synced inbox " + account.inboxEmail);
            OnSyncStateChanged.invoke(CSyncEvent(SYNC_COMPLETE));
        }
        SyncInProgress.set(false);
        return result;
    }

    WrapTools::Properties::TProperty<bool> SyncInProgress;
    WrapTools::Events::TEvent<CSyncEvent> OnSyncStateChanged;
    Account::CAndroidAccountManager* accountManager = nullptr;
    CAndroidSyncErrorLoggerCallback* errorLogger = nullptr;

private:
    std::shared_ptr<Repository::IEmailRepository> repository;
    std::shared_ptr<Events::CEventsNotifier> events;
};
}

namespace Account {
// From-addresses of an inbox: its own address.
class CInboxAddressConfigManager {
public:
    explicit CInboxAddressConfigManager(std::shared_ptr<Repository::IEmailRepository> repository) : repository(repository) {}
    TResult<Data::CSInboxFromAddressConfig> getCachedConfig(CInboxIds ids) { return getConfig(ids); }
    TResult<Data::CSInboxFromAddressConfig> getConfig(CInboxIds ids) {
        auto& emails = repository->inboxEmails;
        auto found = emails.find(ids.inboxId);
        if (found == emails.end()) return TResult<Data::CSInboxFromAddressConfig>(EKeyNotFoundException, "Unknown inbox");
        auto config = std::make_shared<Data::CInboxFromAddressConfig>();
        config->addresses.push_back(Data::CFromAddress(found->second, "", 0, true));
        return TResult<Data::CSInboxFromAddressConfig>(config);
    }
    std::shared_ptr<Repository::IEmailRepository> repository;
};
}

namespace AppState {
enum EEmailSupportState { Unknown = 0, Supported, Unsupported };
class CEmailSupportModel {
public:
    EEmailSupportState getEmailSupportState() { return Supported; }
};
class CAppStateProvider {
public:
    std::shared_ptr<CEmailSupportModel> getEmailSupportModel(Account::CInboxIds) { return std::make_shared<CEmailSupportModel>(); }
    std::shared_ptr<CEmailSupportModel> getCachedEmailSupportModel(Account::CInboxIds) { return std::make_shared<CEmailSupportModel>(); }
};
}

namespace Attachment {
// Attachment addresses on the mail host: the Java system property semailkit.hostUrl when the address
// is made (a run can point it at its own attachment host), else the host the core was made with.
class CAttachmentProvider {
public:
    explicit CAttachmentProvider(std::string host) : host(host) {}
    TResult<bool> isAttachmentHashValid(Account::CInbox, SharedPtr<Data::CAttachment> a) { return TResult<bool>(!a->hash.empty()); }
    TResult<std::string> getPreviewImageUrl(Account::CInbox inbox, SharedPtr<Data::CAttachment> a) {
        return TResult<std::string>(url(inbox, a, "preview"));
    }
    TResult<std::string> getFullImageUrl(Account::CInbox inbox, SharedPtr<Data::CAttachment> a, int width, int height) {
        return TResult<std::string>(url(inbox, a, "image") + "?width=" + std::to_string(width) + "&height=" + std::to_string(height));
    }
    TResult<std::string> getDocumentPreviewUrl(Account::CInbox inbox, SharedPtr<Data::CAttachment> a, int width, int height, int page) {
        return TResult<std::string>(url(inbox, a, "document") + "?width=" + std::to_string(width) + "&height=" +
                                    std::to_string(height) + "&page=" + std::to_string(page));
    }
    TResult<int> resolveDocumentPageCount(Account::CInbox, SharedPtr<Data::CAttachment> a) { return TResult<int>(a->isDocument() ? 1 : 0); }
    TResult<std::string> getAttachmentInlineUrl(Account::CInbox inbox, SharedPtr<Data::CAttachment> a, bool forDownload) {
        return TResult<std::string>(url(inbox, a, forDownload ? "download" : "inline"));
    }
    TResult<std::string> getAttachmentDownloadUrl(Account::CInbox inbox, SharedPtr<Data::CAttachment> a) {
        return TResult<std::string>(url(inbox, a, "download"));
    }
private:
    std::string url(Account::CInbox& inbox, SharedPtr<Data::CAttachment>& a, const char* kind) {
        return SEmailKitStub::systemProperty("semailkit.hostUrl", host.c_str()) + "/attachment/" + kind + "/" + std::to_string(inbox.inboxId) + "/" + std::to_string(a->messageRemoteId) +
               "/" + std::to_string(a->number) + "/" + a->filename;
    }
    std::string host;
};
}

namespace PushNotification {
class CPushNotificationRegistrationManager {
public:
    CResult registerPushNotifications(Account::CInboxIds ids, std::string androidId, std::string firebaseId, std::string lang,
                                      std::vector<std::pair<std::string, std::string>> pushTypes) {
        if (firebaseId.empty()) return CResult(EIllegalArgumentException, "No push token");
        registered[ids.inboxId] = pushTypes;
        return CResult();
    }
    std::map<int, std::vector<std::pair<std::string, std::string>>> registered;
};
}

// The core: one repository, sync controller and providers over an in-memory store.
class CEmailApplication {
public:
    CEmailApplication(const char* userAgent, Utils::FileSystem::CPath dbPath, bool isMocked)
        : userAgent(userAgent ? userAgent : ""), dbPath(dbPath), mocked(isMocked) {
        appSetup.hostUrl = SEmailKitStub::systemProperty("semailkit.hostUrl", "http://localhost");
        size_t slash = dbPath.path.find_last_of('/');
        dbSetup.name = slash == std::string::npos ? dbPath.path : dbPath.path.substr(slash + 1);
        if (dbSetup.name.empty()) dbSetup.name = "semailkit.db";
        events = std::make_shared<Events::CEventsNotifier>();
        repository = std::make_shared<Repository::IEmailRepository>(events);
        syncController = std::make_shared<Sync::CSyncController>(repository, events);
        addressConfig = std::make_shared<Account::CInboxAddressConfigManager>(repository);
        attachments = std::make_shared<Attachment::CAttachmentProvider>(appSetup.hostUrl);
        appState = std::make_shared<AppState::CAppStateProvider>();
        push = std::make_shared<PushNotification::CPushNotificationRegistrationManager>();
    }
    void init() { initialized = true; }
    // Makes the inbox known to the core: its folders and from-address.
    void test(Account::CInbox inbox) { repository->store(inbox); }
    std::shared_ptr<Events::CEventsNotifier> getEventsNotifier() { return events; }
    Database::CDbSetup getDbSetup() { return dbSetup; }
    CAppSetup getAppSetup() { return appSetup; }
    std::shared_ptr<Repository::IEmailRepository> getRepository() { return repository; }
    std::shared_ptr<Sync::CSyncController> getSyncController() { return syncController; }
    std::shared_ptr<Account::CInboxAddressConfigManager> getInboxAddressConfigManager() { return addressConfig; }
    std::shared_ptr<Attachment::CAttachmentProvider> getAttachmentProvider() { return attachments; }
    std::shared_ptr<AppState::CAppStateProvider> getAppStateProvider() { return appState; }
    std::shared_ptr<PushNotification::CPushNotificationRegistrationManager> getPushNotificationRegistrationManager() { return push; }
    void setSyncRequestCallback(Sync::CAndroidSyncRequestCallback* c) { syncRequest = c; }
    void setSyncErrorLoggerCallback(Sync::CAndroidSyncErrorLoggerCallback* c) { syncController->errorLogger = c; }
    void setAccountManager(Account::CAndroidAccountManager* m) { syncController->accountManager = m; }
    void setFileChecker(FileSystem::CAndroidFileChecker* f) { repository->setFileChecker(f); }

private:
    std::string userAgent;
    Utils::FileSystem::CPath dbPath;
    bool mocked;
    bool initialized = false;
    CAppSetup appSetup;
    Database::CDbSetup dbSetup;
    std::shared_ptr<Events::CEventsNotifier> events;
    std::shared_ptr<Repository::IEmailRepository> repository;
    std::shared_ptr<Sync::CSyncController> syncController;
    std::shared_ptr<Account::CInboxAddressConfigManager> addressConfig;
    std::shared_ptr<Attachment::CAttachmentProvider> attachments;
    std::shared_ptr<AppState::CAppStateProvider> appState;
    std::shared_ptr<PushNotification::CPushNotificationRegistrationManager> push;
    Sync::CAndroidSyncRequestCallback* syncRequest = nullptr;
};
}
