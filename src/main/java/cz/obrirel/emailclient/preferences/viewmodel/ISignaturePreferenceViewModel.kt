/*
 * Contract for editing one account's signature: shows the current signature and saves a
 * replacement.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import cz.obrirel.emailclient.preferences.data.Signature
import cz.obrirel.kommons.mvvm.IViewModel

interface ISignaturePreferenceViewModel : IViewModel {
    val accountName: String
    val signature: Signature

    fun saveSignature(signature: Signature)
}
