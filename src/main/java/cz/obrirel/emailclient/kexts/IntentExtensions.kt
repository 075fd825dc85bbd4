/*
 * Writes an Inbox and message ids into Intent extras and reads them back, each getter using the
 * same keys as its matching putter. A message id is split into two long extras named by appending
 * fixed suffixes to a caller-chosen key, with -1 marking a missing part. The generic getters
 * choose the typed or untyped platform call by API level.
 */
package cz.obrirel.emailclient.kexts

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.inbox.Inbox

private const val KEY_INBOX_ACCOUNT_ID = "inbox_account_id"
private const val KEY_INBOX_ACCOUNT_EMAIL = "inbox_account_email"
private const val KEY_INBOX_INBOX_ID = "inbox_inbox_id"
private const val KEY_INBOX_INBOX_EMAIL = "inbox_inbox_email"

private const val localIdSuffix = "_localId"
private const val remoteIdSuffix = "_remoteId"

fun Intent.getInbox(): Inbox? {
    val accountId = this.getIntExtra(KEY_INBOX_ACCOUNT_ID, -1)
    val accountEmail = this.getStringExtra(KEY_INBOX_ACCOUNT_EMAIL)
    val inboxId = this.getIntExtra(KEY_INBOX_INBOX_ID, -1)
    val inboxEmail = this.getStringExtra(KEY_INBOX_INBOX_EMAIL)
    // An absent int extra defaults to -1 and fails this check, so a missing value or a blank email
    // in any of the four extras yields null.
    if (accountId <= 0 ||
        accountEmail.isNullOrBlank() ||
        inboxId <= 0 ||
        inboxEmail.isNullOrBlank()
    ) {
        return null
    }
    return Inbox(
        accountId = accountId,
        inboxId = inboxId,
        accountEmail = accountEmail,
        inboxEmail = inboxEmail
    )
}

fun Intent.getMessageId(key: String): NMessageId? {
    val localId = this.getLongExtra(key + localIdSuffix, -1L)
    val remoteId = this.getLongExtra(key + remoteIdSuffix, -1L)
    // Null only when both parts are negative: local 5 with remote -1 still gives NMessageId(5,
    // -1).
    if (localId < 0L && remoteId < 0L) {
        return null
    }
    return NMessageId(localId, remoteId)
}

fun Intent.putInbox(inbox: Inbox) {
    this.putExtra(KEY_INBOX_ACCOUNT_ID, inbox.accountId)
    this.putExtra(KEY_INBOX_ACCOUNT_EMAIL, inbox.accountEmail)
    this.putExtra(KEY_INBOX_INBOX_ID, inbox.inboxId)
    this.putExtra(KEY_INBOX_INBOX_EMAIL, inbox.inboxEmail)
}

fun Intent.putMessageId(key: String, messageId: NMessageId?) {
    val localId = messageId?.localId
    val remoteId = messageId?.remoteId
    // A null id writes -1 to both extras, which getMessageId reads back as null.
    this.putExtra(key + localIdSuffix, messageId?.localId ?: -1L)
    this.putExtra(key + remoteIdSuffix, messageId?.remoteId ?: -1L)
}

@Suppress("DEPRECATION")
inline fun <reified T : Parcelable> Intent.getParcelableExtraCompat(key: String): T? = when {
    // API 33 and later use the class-checked overload, and older releases need the deprecated one.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableExtra(key, T::class.java)
    else -> getParcelableExtra(key)
}

@Suppress("DEPRECATION")
inline fun <reified T : Parcelable> Intent.getParcelableArrayListExtraCompat(key: String): ArrayList<T>? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableArrayListExtra(key, T::class.java)
    else -> getParcelableArrayListExtra(key)
}
