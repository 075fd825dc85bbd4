/*
 * Reads and writes an inbox's signature text and attach flag in that inbox's shared preferences.
 */
package cz.obrirel.emailclient.preferences

import android.content.Context
import cz.obrirel.emailclient.EmailAppComponents
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.preferences.data.Signature

/**
 * Shared implementation of account preferences stored in shared preferences made by [EmailAppComponents].
 */
class SharedAccountPreferences(private val context: Context): IAccountPreferences {

    companion object {

        private const val SIGNATURE_TEXT = "signatureText"
        private const val SIGNATURE_ATTACH = "signatureAttach"
    }

    /**
     * With nothing stored the signature is empty text and not attached; a null string is also
     * mapped to empty text.
     */
    override fun loadSignature(inbox: Inbox): Signature {
        val prefs = EmailAppComponents.getPreferences(context, inbox)
        return Signature(
            signature = prefs.getString(SIGNATURE_TEXT, "") ?: "",
            enabled = prefs.getBoolean(SIGNATURE_ATTACH, false),
        )
    }

    /**
     * Both keys go into one editor, so they are applied together; apply writes to disk in the
     * background.
     */
    override fun saveSignature(inbox: Inbox, signature: Signature) {
        EmailAppComponents.getPreferences(context, inbox)
            .edit()
            .putString(SIGNATURE_TEXT, signature.signature)
            .putBoolean(SIGNATURE_ATTACH, signature.enabled)
            .apply()
    }
}
