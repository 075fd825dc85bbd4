/*
 * Acts as a credential provider that answers begin-create requests from the Android credential
 * manager. A passkey creation request is answered with two CreateEntry choices, one per fixed
 * account id. Each entry holds a PendingIntent that opens an activity in this app's package and
 * passes the account id as an extra. Any other request type is reported back through the callback
 * as CreateCredentialUnknownException.
 */
package cz.obrirel.sbrowser.passkey.provider

import android.app.PendingIntent
import android.content.Intent
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.provider.BeginCreateCredentialRequest
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.CreateEntry
import androidx.credentials.provider.CredentialProviderService
import androidx.credentials.provider.ProviderClearCredentialStateRequest

class MyCredentialProviderService : CredentialProviderService() {

    companion object {
        /**
         * Each account id serves as a CreateEntry id and as the extra carried by the launched
         * intent. Its hash code also sets the PendingIntent request code, so the two ids must stay
         * distinct.
         */
        private const val FAMILY_ACCOUNT_ID = "123456"
        private const val PERSONAL_ACCOUNT_ID = "12345"
        private const val EXTRA_KEY_ACCOUNT_ID = "key_extra_account_id"

        private const val PACKAGE_NAME = "cz.obrirel.sbrowser"

        private const val CREATE_PASSKEY_INTENT = "create_passkey_intent"

        private const val UNIQUE_REQ_CODE = 10139
    }

    /**
     * Adding accountId.hashCode() to the request code keeps the two accounts' PendingIntents
     * apart. PendingIntents with an equal request code and an intent that matches apart from its
     * extras are treated as one, and FLAG_UPDATE_CURRENT would then overwrite the first account's
     * extra with the second. FLAG_MUTABLE leaves the intent open to data the system adds when it
     * sends it.
     */
    private fun createNewPendingIntent(accountId: String, action: String): PendingIntent {
        val intent = Intent(action).setPackage(PACKAGE_NAME)
        intent.putExtra(EXTRA_KEY_ACCOUNT_ID, accountId)
        return PendingIntent.getActivity(
            applicationContext,
            UNIQUE_REQ_CODE + accountId.hashCode(),
            intent,
            (PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }
    /**
     * Builds the personal entry followed by the family entry, and the response carries them in
     * that order.
     */
    private fun handleCreatePasskeyQuery(   request: BeginCreatePublicKeyCredentialRequest
    ) : BeginCreateCredentialResponse {

        val createEntries: MutableList<CreateEntry> = mutableListOf()

        // Create an CreateEntry and add it to the list using a PendingIntent.
        createEntries.add(
            CreateEntry(
                PERSONAL_ACCOUNT_ID,
                createNewPendingIntent(PERSONAL_ACCOUNT_ID, CREATE_PASSKEY_INTENT)
            )
        )

        // Add another CreateEntry to the list for the family account using a PendingIntent.
        createEntries.add(
            CreateEntry(
                // Each CreateEntry added to the CreateCredentialResponse should
                // include a unique account ID
                FAMILY_ACCOUNT_ID,
                createNewPendingIntent(FAMILY_ACCOUNT_ID, CREATE_PASSKEY_INTENT)
            )
        )

        // Return the populated list of CreateEntries inside a CreateCredentialResponse.
        return BeginCreateCredentialResponse(createEntries)
    }

    /**
     * Works synchronously: the response or the error reaches the callback before this method
     * returns.
     */
    override fun onBeginCreateCredentialRequest(
        request: BeginCreateCredentialRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException>
    ) {
        val en = processCreateCredentialRequest(request)
        if(en != null){
            callback.onResult(en)
        } else {
            callback.onError(CreateCredentialUnknownException())
            return
        }
    }

    override fun onBeginGetCredentialRequest(
        request: BeginGetCredentialRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<BeginGetCredentialResponse, GetCredentialException>
    ) {
        TODO("Not yet implemented")
    }

    override fun onClearCredentialStateRequest(
        request: ProviderClearCredentialStateRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<Void?, ClearCredentialException>
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Dispatches on the runtime type of the request, and only
     * BeginCreatePublicKeyCredentialRequest yields a response. The null returned for every other
     * type is what onBeginCreateCredentialRequest turns into an error.
     */
    fun processCreateCredentialRequest(request: BeginCreateCredentialRequest): BeginCreateCredentialResponse? {
        return when (request) {
            is BeginCreatePublicKeyCredentialRequest -> {
                // Request is passkey type
                handleCreatePasskeyQuery(request)
            }
            else -> {
                null;
            }
        }
    }
}
