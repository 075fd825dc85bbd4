/*
 * Runs native inbox address-config lookups on the IO dispatcher and wraps each in a Result, so
 * errors reach callers as a failure rather than an exception. The two methods share the same shape
 * and differ only in which native method they call.
 */
package cz.obrirel.emailclient.inbox

import cz.obrirel.emailclient.core.jni.account.NInboxAddressConfigManager
import cz.obrirel.emailclient.core.jni.common.requireNullableData
import cz.obrirel.emailclient.core.jni.data.NInboxFromAddressConfig
import cz.obrirel.emailclient.kexts.toNative
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InboxAddressConfigManager(
    private val nativeManager: NInboxAddressConfigManager,
) {
    suspend fun getCachedConfig(inboxIds: InboxIds): Result<NInboxFromAddressConfig?> = withContext(Dispatchers.IO) {
        runCatching {
            // A successful Result may still hold null, since the config type is nullable.
            nativeManager.getCachedConfig(inboxIds.toNative()).requireNullableData()
        }
    }

    suspend fun getConfig(inboxIds: InboxIds): Result<NInboxFromAddressConfig?> = withContext(Dispatchers.IO) {
        runCatching {
            nativeManager.getConfig(inboxIds.toNative()).requireNullableData()
        }
    }
}
