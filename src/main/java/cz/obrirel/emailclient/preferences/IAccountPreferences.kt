package cz.obrirel.emailclient.preferences

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.preferences.data.Signature

/**
 * Interface of class providing access to account preferences.
 */
interface IAccountPreferences {

    /**
     * Loads signature of account specified by given [Inbox] instance.
     */
    fun loadSignature(inbox: Inbox): Signature

    /**
     * Saves signature to account specified by given [Inbox] instance.
     */
    fun saveSignature(inbox: Inbox, signature: Signature)
}
