package cz.obrirel.emailclient.appstate

import cz.obrirel.emailclient.core.jni.appstate.NAppStateProvider
import cz.obrirel.emailclient.core.jni.appstate.NEmailSupportModel
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.kexts.toNative
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The mail core's provisioned state of an inbox (whether e-mail is supported for it), read on the
 * IO dispatcher.
 */
class AppStateProvider(
    private val nativeProvider: NAppStateProvider,
) {
    suspend fun getCachedEmailSupportModel(inboxIds: InboxIds): NEmailSupportModel = withContext(Dispatchers.IO) {
        nativeProvider.getCachedEmailSupportModel(inboxIds.toNative())
    }

    suspend fun getEmailSupportModel(inboxIds: InboxIds): NEmailSupportModel = withContext(Dispatchers.IO) {
        nativeProvider.getEmailSupportModel(inboxIds.toNative())
    }
}

val NEmailSupportModel.EmailSupportState.isEmailSupported: Boolean
    get() = this == NEmailSupportModel.EmailSupportState.Supported
