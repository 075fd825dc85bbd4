/*
 * Exposes one account's name and signature to settings, passing each signature read and write
 * straight to the account preferences store.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.preferences.IAccountPreferences
import cz.obrirel.emailclient.preferences.data.Signature

class SignaturePreferenceViewModel(private val accountPreferences: IAccountPreferences,
                                   private val account: EmailAccount) : ISignaturePreferenceViewModel {

    override val accountName: String = account.dataAccount.accountName

    /**
     * Not cached: every read loads the signature again, so it reflects the latest save.
     */
    override val signature: Signature
        get() = accountPreferences.loadSignature(account)

    override fun saveSignature(signature: Signature) {
        accountPreferences.saveSignature(account, signature)
    }
}
