// Stand-in for the native mail core libsemailkit (SEmailKitNative), which no registry serves.
// A plain in-memory mail store behind the JavaCPP bindings of cz.obrirel.emailclient.core.jni:
// folders, messages, drafts, labels, contacts and attachments of each inbox live in memory for the
// life of the process; nothing is sent to or fetched from a mail server. build.py compiles it with
// the JNI code that JavaCPP generates from those bindings into target/native/libsemailkit.so.
#pragma once

#include <jni.h>
#include <dlfcn.h>
#include <algorithm>
#include <chrono>
#include <cstdint>
#include <exception>
#include <map>
#include <memory>
#include <mutex>
#include <stdexcept>
#include <string>
#include <type_traits>
#include <utility>
#include <vector>

namespace SEmailKitStub {
inline JavaVM*& storedVm() { static JavaVM* vm = nullptr; return vm; }

inline JNIEnv* env() {
    JavaVM* vm = storedVm();
    if (vm == nullptr) {
        typedef jint (*GetVms)(JavaVM**, jsize, jsize*);
        GetVms get = (GetVms) dlsym(RTLD_DEFAULT, "JNI_GetCreatedJavaVMs");
        jsize count = 0;
        if (get == nullptr || get(&vm, 1, &count) != JNI_OK || count == 0) return nullptr;
        storedVm() = vm;
    }
    JNIEnv* e = nullptr;
    if (vm->GetEnv((void**) &e, JNI_VERSION_1_6) != JNI_OK) vm->AttachCurrentThread((void**) &e, nullptr);
    return e;
}

// Holds a global reference to a Java object that the core calls back.
class JavaPeer {
public:
    explicit JavaPeer(jobject o) { JNIEnv* e = env(); ref = (o != nullptr && e != nullptr) ? e->NewGlobalRef(o) : nullptr; }
    JavaPeer(const JavaPeer&) = delete;
    JavaPeer& operator=(const JavaPeer&) = delete;
    ~JavaPeer() { JNIEnv* e = env(); if (ref != nullptr && e != nullptr) e->DeleteGlobalRef(ref); }

    void callVoid(const char* name) const {
        JNIEnv* e = env();
        if (ref == nullptr || e == nullptr) return;
        jclass c = e->GetObjectClass(ref);
        jmethodID m = e->GetMethodID(c, name, "()V");
        if (m != nullptr) e->CallVoidMethod(ref, m); else e->ExceptionClear();
        e->DeleteLocalRef(c);
    }

    std::string callString(const char* name, long long arg) const {
        JNIEnv* e = env();
        std::string out;
        if (ref == nullptr || e == nullptr) return out;
        jclass c = e->GetObjectClass(ref);
        jmethodID m = e->GetMethodID(c, name, "(J)Ljava/lang/String;");
        if (m == nullptr) { e->ExceptionClear(); e->DeleteLocalRef(c); return out; }
        jstring s = (jstring) e->CallObjectMethod(ref, m, (jlong) arg);
        if (e->ExceptionCheck()) e->ExceptionClear();
        if (s != nullptr) {
            const char* chars = e->GetStringUTFChars(s, nullptr);
            out = chars;
            e->ReleaseStringUTFChars(s, chars);
            e->DeleteLocalRef(s);
        }
        e->DeleteLocalRef(c);
        return out;
    }

    jobject ref;
};

// A Java system property: the settings of the stand-in (e.g. semailkit.hostUrl).
inline std::string systemProperty(const char* name, const char* fallback) {
    JNIEnv* e = env();
    std::string out = fallback;
    if (e == nullptr) return out;
    jclass system = e->FindClass("java/lang/System");
    jmethodID get = system != nullptr ? e->GetStaticMethodID(system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;") : nullptr;
    if (get == nullptr) { e->ExceptionClear(); return out; }
    jstring key = e->NewStringUTF(name);
    jstring value = (jstring) e->CallStaticObjectMethod(system, get, key);
    if (e->ExceptionCheck()) e->ExceptionClear();
    if (value != nullptr) {
        const char* chars = e->GetStringUTFChars(value, nullptr);
        out = chars;
        e->ReleaseStringUTFChars(value, chars);
        e->DeleteLocalRef(value);
    }
    e->DeleteLocalRef(key);
    e->DeleteLocalRef(system);
    return out;
}

inline long long nowMs() {
    return std::chrono::duration_cast<std::chrono::milliseconds>(
        std::chrono::system_clock::now().time_since_epoch()).count();
}

inline std::string lower(std::string s) {
    std::transform(s.begin(), s.end(), s.begin(), [](unsigned char c) { return (char) std::tolower(c); });
    return s;
}
}

// NUtils.registerUtilsByEnv: keeps the VM for the core's calls into Java.
inline void registerUtilsByEnv(JNIEnv* env, jclass) {
    JavaVM* vm = nullptr;
    if (env->GetJavaVM(&vm) == JNI_OK) SEmailKitStub::storedVm() = vm;
}

namespace SEmailKitStub {
// JavaCPP's SharedPtrAdapter would make a shared_ptr own an object that Java allocated and deletes
// itself (build.py routes that case here), so the core keeps a copy of its own, which the Java
// object then points to; an object that can't be copied (a Java callback) stays Java's.
template<class T> std::shared_ptr<T> adoptJavaOwned(T* p) {
    if (p == nullptr) return std::shared_ptr<T>();
    if constexpr (std::is_copy_constructible<T>::value && !std::is_abstract<T>::value) return std::make_shared<T>(*p);
    else return std::shared_ptr<T>(p, [](T*) {});
}
}

template<class T> class SharedPtr : public std::shared_ptr<T> {
public:
    SharedPtr() : std::shared_ptr<T>(std::make_shared<T>()) {}
    SharedPtr(const std::shared_ptr<T>& p) : std::shared_ptr<T>(p) {}
    template<class A1, class A2, class... A> SharedPtr(A1 a1, A2 a2, A... rest)
        : std::shared_ptr<T>(std::make_shared<T>(a1, a2, rest...)) {}
};

class CTemplateWorkarounds {
public:
    static std::string getFirst(std::pair<std::string, std::string>& pair) { return pair.first; }
    static std::string getSecond(std::pair<std::string, std::string>& pair) { return pair.second; }
};

namespace Utils {
class CSourceLocation {
public:
    CSourceLocation(const char* file = "", int line = 0, const char* function = "") : file(file), line(line), function(function) {}
    const char* getFilename() { return file; }
    int getLine() { return line; }
    const char* getFunction() { return function; }
    std::string str() { return std::string(file) + ":" + std::to_string(line) + " " + function; }
private:
    const char* file;
    int line;
    const char* function;
};

namespace FileSystem {
class CPath {
public:
    static CPath FromUtf8(std::string utf8) { CPath p; p.path = utf8; return p; }
    std::string path;
};
}

namespace Logging {
class CAndroidLoggingCallbacks {
public:
    explicit CAndroidLoggingCallbacks(jobject owner) : peer(owner) {}
    std::string getMessage() { return message; }
    CSourceLocation getSourceLocation() { return location; }
    void logConsole(const CSourceLocation& where, const std::string& text) {
        location = where; message = text; peer.callVoid("onLogAppConsole");
    }
private:
    SEmailKitStub::JavaPeer peer;
    CSourceLocation location;
    std::string message;
};

class CPlatformLogger {
public:
    static CPlatformLogger& instance() { static CPlatformLogger logger; return logger; }
    void setAppCallbacks(CAndroidLoggingCallbacks* c) { callbacks = c; }
    void console(const char* file, int line, const char* function, const std::string& text) {
        if (callbacks != nullptr) callbacks->logConsole(CSourceLocation(file, line, function), text);
    }
private:
    CAndroidLoggingCallbacks* callbacks = nullptr;
};

class CRequestLoggerCallbacks {
public:
    explicit CRequestLoggerCallbacks(jobject owner) : peer(owner) {}
private:
    SEmailKitStub::JavaPeer peer;
};

class CRequestLogger {
public:
    static CRequestLogger& instance() { static CRequestLogger logger; return logger; }
    void setCallbacks(CRequestLoggerCallbacks* c) { callbacks = c; }
private:
    CRequestLoggerCallbacks* callbacks = nullptr;
};
}
}

namespace WrapTools {
namespace Events {
class CEventDelegate {
public:
    explicit CEventDelegate(jobject callback) : peer(callback) {}
    void invoke() { peer.callVoid("onEventInvoked"); }
private:
    SEmailKitStub::JavaPeer peer;
};

class CEventBase {
public:
    int addOnEventInvokeDelegate(CEventDelegate& d) { delegates[++lastId] = &d; return lastId; }
    void removeOnEventInvokeDelegate(int id) { delegates.erase(id); }
protected:
    void fire() {
        std::map<int, CEventDelegate*> now = delegates;
        for (auto& d : now) d.second->invoke();
    }
private:
    std::map<int, CEventDelegate*> delegates;
    int lastId = 0;
};

template<class T> class TEvent : public CEventBase {
public:
    T getLastInvokeValue() { return last; }
    void invoke(const T& value) { last = value; fire(); }
private:
    T last;
};
}

namespace Properties {
class CPropertyDelegate {
public:
    explicit CPropertyDelegate(jobject callback) : peer(callback) {}
    void changed() { peer.callVoid("onPropertyChanged"); }
private:
    SEmailKitStub::JavaPeer peer;
};

class CPropertyBase {
public:
    void setOnChangedDelegate(CPropertyDelegate& d) { delegate = &d; }
    void clearOnChangedDelegate() { delegate = nullptr; }
protected:
    void changed() { if (delegate != nullptr) delegate->changed(); }
private:
    CPropertyDelegate* delegate = nullptr;
};

template<class T> class TProperty : public CPropertyBase {
public:
    T get() { return value; }
    void set(T v) { if (v != value) { value = v; changed(); } }
private:
    T value = T();
};
}
}

namespace EmailApp {
enum EExceptionType { ENone = 0, EStdException = 1, ERuntimeError = 2, EIllegalArgumentException = 6, EKeyNotFoundException = 13, EAuthException = 16 };

class CResult {
public:
    CResult() {}
    CResult(EExceptionType type, const std::string& what) : type(type), exception(std::make_shared<std::runtime_error>(what)) {}
    bool isOk() { return type == ENone; }
    EExceptionType getExceptionType() { return type; }
    std::shared_ptr<std::exception> getException() { return exception; }
protected:
    EExceptionType type = ENone;
    std::shared_ptr<std::exception> exception;
};

template<class T> class TResult : public CResult {
public:
    TResult() : data() {}
    TResult(const T& data) : data(data) {}
    TResult(EExceptionType type, const std::string& what) : CResult(type, what), data() {}
    T getData() { return data; }
private:
    T data;
};

class CAppSetup {
public:
    std::string getHostUrl() { return hostUrl; }
    std::string getFrpcHostUrl() { return hostUrl + "/RPC2"; }
    std::string hostUrl;
};

namespace Database {
class CDbSetup {
public:
    std::string getDbName() { return name; }
    int getDbVersion() { return 1; }
    std::string name;
};
}

namespace Account {
enum ESendingRight { SendFromAnyAddress = 0, SendFromOwnAddress = 1, SendFromMasterOnly = 2 };

class CInbox {
public:
    CInbox() {}
    CInbox(const char* accountEmail, int accountId) : accountEmail(accountEmail ? accountEmail : ""), accountId(accountId),
        inboxEmail(this->accountEmail), inboxId(accountId) {}
    CInbox(const char* accountEmail, int accountId, const char* inboxEmail, int inboxId)
        : accountEmail(accountEmail ? accountEmail : ""), accountId(accountId), inboxEmail(inboxEmail ? inboxEmail : ""), inboxId(inboxId) {}
    long long getAccountId() { return accountId; }
    std::string getAccountEmail() { return accountEmail; }
    long long getInboxId() { return inboxId; }
    std::string getInboxEmail() { return inboxEmail; }
    std::string accountEmail;
    int accountId = 0;
    std::string inboxEmail;
    int inboxId = 0;
};

class CSharedInbox : public CInbox {
public:
    ESendingRight getSendingRight() { return SendFromAnyAddress; }
};

class CInboxIds {
public:
    CInboxIds(int accountId = 0, int inboxId = 0) : accountId(accountId), inboxId(inboxId) {}
    long long getAccountId() { return accountId; }
    long long getInboxId() { return inboxId; }
    int accountId, inboxId;
};

class CAccountInfo {
public:
    CAccountInfo(const char* name = "", int userId = 0) : name(name ? name : ""), userId(userId) {}
    std::string getAccountName() { return name; }
    int getUserId() { return userId; }
private:
    std::string name;
    int userId;
};

class CAccount {
public:
    CAccount() {}
    CAccount(const char* auth, int authOwner) : auth(auth, authOwner), data(auth, authOwner) {}
    CAccount(const char* auth, int authOwner, const char* data, int dataOwner) : auth(auth, authOwner), data(data, dataOwner) {}
    CAccountInfo getAuthAccount() { return auth; }
    CAccountInfo getDataAccount() { return data; }
private:
    CAccountInfo auth, data;
};

class CSlaveAccount : public CAccount {
public:
    ESendingRight getSendingRight() { return SendFromAnyAddress; }
};

// Asks the app for the access token of an account (NAccountManager.getAccessToken).
class CAndroidAccountManager {
public:
    explicit CAndroidAccountManager(jobject self) : peer(self) {}
    std::string getAccessToken(long long accountId) { return peer.callString("getAccessToken", accountId); }
private:
    SEmailKitStub::JavaPeer peer;
};
}

namespace Data {
enum EAttachmentStage { Ready = 0, Uploading, Removing, Error, AppendPending };
enum EAttachmentType { Image = 0, Pdf, Doc, Sheet, Presentation, Video, Sound, Other };

class CMessageId {
public:
    // The local id comes first, as every caller of NMessageId(a, b) passes them.
    CMessageId(long long localId = 0, long long remoteId = 0) : remoteId(remoteId), localId(localId) {}
    long long getRemoteId() { return remoteId; }
    long long getLocalId() { return localId; }
    bool isSameMessage(CMessageId& other) {
        return (localId != 0 && localId == other.localId) || (remoteId != 0 && remoteId == other.remoteId);
    }
    long long remoteId, localId;
};

class CContact {
public:
    CContact(long long personId = 0, std::string name = "", std::string email = "") : personId(personId), name(name), email(email) {}
    std::string getName() { return name; }
    std::string getEmail() { return email; }
    long long getPersonId() { return personId; }
    void setName(std::string n) { name = n; }
    long long personId;
    std::string name, email;
};
typedef std::shared_ptr<CContact> CSContact;

class CAttachment {
public:
    CAttachment() {}
    CAttachment(long long localId, std::string contentId, std::string disposition, int number, std::string filename,
                std::string mimeType, long long messageLocalId, std::string uri, std::string hash, bool downloaded,
                long long size, long long originMessageId, EAttachmentStage stage, bool referenced, int originNumber,
                long long messageRemoteId, bool zombie)
        : localId(localId), contentId(contentId), disposition(disposition), number(number), filename(filename),
          mimeType(mimeType), messageLocalId(messageLocalId), uri(uri), hash(hash), downloaded(downloaded), size(size),
          originMessageId(originMessageId), stage(stage), referenced(referenced), originNumber(originNumber),
          messageRemoteId(messageRemoteId), zombie(zombie) {}
    std::string getContentId() { return contentId; }
    std::string getDisposition() { return disposition; }
    std::string getFilename() { return filename; }
    std::string getHash() { return hash; }
    long long getLocalId() { return localId; }
    CMessageId getMessageId() { return CMessageId(messageLocalId, messageRemoteId); }
    long long getMessageLocalId() { return messageLocalId; }
    long long getMessageRemoteId() { return messageRemoteId; }
    std::string getMimeType() { return mimeType; }
    int getNumber() { return number; }
    long long getOriginMessageId() { return originMessageId; }
    int getOriginNumber() { return originNumber; }
    long long getSize() { return size; }
    std::string getUri() { return uri; }
    bool isDocument() { EAttachmentType t = getAttachmentType(); return t == Pdf || t == Doc || t == Sheet || t == Presentation; }
    bool isDownloaded() { return downloaded; }
    bool isImage() { return getAttachmentType() == Image; }
    bool isReferenced() { return referenced; }
    bool isZombie() { return zombie; }
    void setDownloaded(bool d) { downloaded = d; }
    void setFilename(std::string f) { filename = f; }
    void setHash(std::string h) { hash = h; }
    void setMimeType(std::string m) { mimeType = m; }
    void setSize(long long s) { size = s; }
    void setUri(std::string u) { uri = u; }
    EAttachmentStage getStage() { return stage; }
    void setStage(EAttachmentStage s) { stage = s; }
    EAttachmentType getAttachmentType() {
        std::string m = SEmailKitStub::lower(mimeType);
        auto has = [&m](const char* part) { return m.find(part) != std::string::npos; };
        if (m.rfind("image/", 0) == 0) return Image;
        if (has("pdf")) return Pdf;
        if (m.rfind("video/", 0) == 0) return Video;
        if (m.rfind("audio/", 0) == 0) return Sound;
        if (has("sheet") || has("excel")) return Sheet;
        if (has("presentation") || has("powerpoint")) return Presentation;
        if (has("word") || has("opendocument.text") || has("rtf")) return Doc;
        return Other;
    }

    long long localId = 0;
    std::string contentId, disposition;
    int number = 0;
    std::string filename, mimeType;
    long long messageLocalId = 0;
    std::string uri, hash;
    bool downloaded = false;
    long long size = 0, originMessageId = 0;
    EAttachmentStage stage = Ready;
    bool referenced = false;
    int originNumber = 0;
    long long messageRemoteId = 0;
    bool zombie = false;
};
typedef std::shared_ptr<CAttachment> CSAttachment;

class CMessage {
public:
    std::string getSubject() { return subject; }
    std::string getBody() { return body; }
    std::vector<int32_t> getLabelIds() { return labelIds; }
    std::vector<CSContact> getTo() { return to; }
    std::vector<CSContact> getCc() { return cc; }
    std::vector<CSContact> getBcc() { return bcc; }
    std::string getAbstract() { return abstractText; }
    bool hasAbstract() { return !abstractText.empty(); }
    std::vector<CSAttachment> getAttachments() { return attachments; }
    long long getDateMs() { return dateMs; }
    long long getSize() {
        long long s = (long long) (subject.size() + body.size());
        for (auto& a : attachments) s += a->size;
        return s;
    }
    bool isRich() { return body.find('<') != std::string::npos; }
    std::vector<CSContact> getReplyTo() { return replyTo; }
    std::vector<CSContact> getFrom() { return from; }
    void setDraft(bool d) { draft = d; }
    void setSubject(std::string s) { subject = s; }
    void setBody(std::string b, bool quote) { body = b; hasQuote = quote; }
    void setTo(std::vector<CSContact> v) { to = v; }
    void setFrom(std::vector<CSContact> v) { from = v; }
    void setCc(std::vector<CSContact> v) { cc = v; }
    void setBcc(std::vector<CSContact> v) { bcc = v; }
    void setReplyTo(std::vector<CSContact> v) { replyTo = v; }
    void setDateMs(long long ms) { dateMs = ms; }
    void setAttachments(std::vector<CSAttachment> v) { attachments = v; }
    void setFolderId(int id) { folderId = id; }
    void setRemoteId(long long id) { remoteId = id; }
    bool isSameMessage(CMessage& other) { CMessageId mine = getMessageId(), theirs = other.getMessageId(); return mine.isSameMessage(theirs); }
    void setAbstract(std::string a) { abstractText = a; }
    std::string getRelatedForwards() { return relatedForwards; }
    std::string getRelatedReplies() { return relatedReplies; }
    long long getLastRemoteUpdate() { return lastRemoteUpdate; }
    bool isZombie() { return false; }
    bool isRemote() { return remoteId != 0; }
    bool isDraft() { return draft; }
    bool isUnread() { return unread; }
    bool isRead() { return !unread; }
    bool isSpam() { return folderId == 0x011A; }
    bool isDraftSending() { return false; }
    bool isMarked() { return marked; }
    bool isForwarded() { return !forwards.empty(); }
    bool isAnswered() { return !replies.empty(); }
    int getNg() { return 0; }
    int getGo() { return 0; }
    int getVersion() { return version; }
    std::vector<int32_t> getForwards() { return forwards; }
    std::vector<int32_t> getReplies() { return replies; }
    CMessageId getMessageId() { return CMessageId(localId, remoteId); }
    int getFolderId() { return folderId; }

    std::string subject, body, abstractText, relatedForwards, relatedReplies;
    bool hasQuote = false, draft = false, unread = false, marked = false;
    std::vector<int32_t> labelIds, forwards, replies;
    std::vector<CSContact> to, cc, bcc, replyTo, from;
    std::vector<CSAttachment> attachments;
    long long dateMs = 0, remoteId = 0, localId = 0, lastRemoteUpdate = 0;
    int folderId = 0, version = 1;
};
typedef std::shared_ptr<CMessage> CSMessage;

class CLabel {
public:
    CLabel(int id = 0, std::string name = "", std::string type = "folder", bool builtIn = false, int color = 0)
        : id(id), name(name), type(type), builtIn(builtIn), color(color) {}
    std::string getName() { return name; }
    int getRemoteId() { return id; }
    std::string getType() { return type; }
    bool isFolder() { return type == "folder"; }
    bool isCustomLabel() { return !builtIn && type == "label"; }
    bool isBuiltIn() { return builtIn; }
    int getARGBColor() { return color; }
    int getTextARGBColor() { return (int) 0xFF000000; }
    int getMessageCount() { return messages; }
    int getUnreadMessageCount() { return unread; }
    int id;
    std::string name, type;
    bool builtIn;
    int color;
    int messages = 0, unread = 0;
};
typedef std::shared_ptr<CLabel> CSLabel;

class CUserAttributes {
public:
    std::string getName() { return name; }
    bool isPeeker() { return peeker; }
    void setPeeker(bool p) { peeker = p; }
    std::string name;
    bool peeker = false;
};
typedef std::shared_ptr<CUserAttributes> CSUserAttributes;

class CFromAddress {
public:
    CFromAddress(std::string email = "", std::string name = "", long long created = 0, bool validated = true)
        : email(email), name(name), created(created), validated(validated) {}
    std::string getEmail() { return email; }
    std::string getName() { return name; }
    long long getCreated() { return created; }
    bool isValidated() { return validated; }
    std::string email, name;
    long long created;
    bool validated;
};

class CInboxFromAddressConfig {
public:
    CFromAddress getMainAddress() { return addresses.empty() ? CFromAddress() : addresses.front(); }
    CFromAddress getDefaultAddress() { return getMainAddress(); }
    std::vector<CFromAddress> getAddresses() { return addresses; }
    std::vector<CFromAddress> addresses;
};
typedef std::shared_ptr<CInboxFromAddressConfig> CSInboxFromAddressConfig;
}

namespace Repository {
class CMessagesLoadResult {
public:
    std::vector<Data::CSMessage> getMessages() { return messages; }
    bool isOfflineResult() { return false; }
    std::vector<Data::CSMessage> messages;
};
typedef std::shared_ptr<CMessagesLoadResult> CSMessagesLoadResult;
}

namespace Events {
using Account::CInbox;
class CLabelNotification {
public:
    CInbox getInbox() { return inbox; }
    std::vector<Data::CSLabel> getLabels() { return labels; }
    CInbox inbox;
    std::vector<Data::CSLabel> labels;
};
class CMessageNotification {
public:
    CInbox getInbox() { return inbox; }
    std::vector<Data::CSMessage> getMessages() { return messages; }
    CInbox inbox;
    std::vector<Data::CSMessage> messages;
};
class CUnreadMessageNotification : public CMessageNotification {
public:
    Data::CSLabel getLabel() { return label; }
    Data::CSLabel label;
};
class CSharedInboxNotification {
public:
    CInbox getInbox() { return inbox; }
    std::vector<CInbox> getSharedInboxes() { return shared; }
    CInbox inbox;
    std::vector<CInbox> shared;
};
class CAttachmentNotification {
public:
    SharedPtr<Data::CAttachment> getAttachment() { return attachment; }
    CInbox getInbox() { return inbox; }
    SharedPtr<Data::CAttachment> attachment;
    CInbox inbox;
};
class CBoxSizeExceededNotification {
public:
    bool isBoxSizeExceeded() { return exceeded; }
    CInbox getInbox() { return inbox; }
    bool exceeded = false;
    CInbox inbox;
};
class CSlaveNotification {
public:
    std::vector<Account::CAccount> getSlaves() { return slaves; }
    Account::CAccount getAccount() { return account; }
    std::vector<Account::CAccount> slaves;
    Account::CAccount account;
};
class CInboxFromAddressConfigNotification {
public:
    Account::CInboxIds getInboxIds() { return ids; }
    Data::CSInboxFromAddressConfig getInboxFromAddressConfig() { return config; }
    Account::CInboxIds ids;
    Data::CSInboxFromAddressConfig config;
};

class CEventsNotifier {
public:
    WrapTools::Events::TEvent<CLabelNotification> OnLabelsDeleted, OnLabelsInserted, OnLabelsChanged;
    WrapTools::Events::TEvent<CMessageNotification> OnMessagesDeleted, OnMessagesInserted, OnMessagesChanged,
        OnMessagesMoved, OnMessagesSent, OnMessagesSendError, OnReadMessages;
    WrapTools::Events::TEvent<CUnreadMessageNotification> OnUnreadMessages, OnUnreadMessagesUnfiltered;
    WrapTools::Events::TEvent<CSharedInboxNotification> OnSharedInboxesAdded, OnSharedInboxesUpdated, OnSharedInboxesDeleted;
    WrapTools::Events::TEvent<CAttachmentNotification> OnAttachmentChanged, OnAttachmentUploadSuccess, OnAttachmentUploadError;
    WrapTools::Events::TEvent<CBoxSizeExceededNotification> OnBoxSizeChecked;
    WrapTools::Events::TEvent<CInboxFromAddressConfigNotification> OnInboxAddressConfigChanged;
};
}
}

#include "semailkit_core.h"
