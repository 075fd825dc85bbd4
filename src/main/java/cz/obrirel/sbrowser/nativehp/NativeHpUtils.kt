/*
 * Turns a feed choice ID into feed options and a native email message into a display wrapper.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.kexts.items
import cz.obrirel.sbrowser.nativehp.model.EmailDataWrapper

@Suppress("MemberVisibilityCanBePrivate")
object NativeHpUtils {
    private const val TAG = "NativeHpUtils"

    @JvmStatic
    fun checkedIdToFeedOptions(checkedID: Int): NativeHpFragment.FeedOptions = when (checkedID) {
        0 -> NativeHpFragment.FeedOptions(HPFEED, false, "all", null)
        1 -> NativeHpFragment.FeedOptions(PAIDCONTENT, false, "paid_content", null)
        9999999 -> NativeHpFragment.FeedOptions(HPFEED, true, "videos", null)
        else -> NativeHpFragment.FeedOptions(LOCAL, false, LOCAL, checkedID)
    }

    @JvmStatic
    fun convertEmailMessage(input: NMessage) = input.let {
        // All sender contacts are joined into one string.
        EmailDataWrapper.Message(
            it.messageId.remoteId,
            NContact.contactsToString(it.from.items, false),
            it.subject,
            it.timestamp,
            it.isRead
        )
    }
}
