/*
 * Keeps each account's stored scopes in line with what ScopeFactory builds for it, as a background
 * job. startService enqueues a one-time WorkManager request. WorkManager later runs doWork, which
 * either keeps the fresh scopes or removes the account.
 */
package cz.obrirel.sbrowser.synchro.account

import android.content.Context
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.getApplicationAndTfaAccounts
import cz.obrirel.sbrowser.persistance.PersistentConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountScopeCorrectorWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    companion object {
        @JvmStatic
        fun startService(context: Context) {
            // Nothing is enqueued until the OAuth migration flag is set.
            if (!PersistentConfig.getInstance(context).isMigrationToOAuthDone) {
                return
            }

            // WorkManager holds the job until a network is connected, and each startService call
            // enqueues a separate one-time run.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val uploadWorkRequest: WorkRequest =
                OneTimeWorkRequestBuilder<AccountScopeCorrectorWorker>()
                    .setConstraints(constraints)
                    .build()
            WorkManager.getInstance(context).enqueue(uploadWorkRequest)
        }
    }

    override suspend fun doWork(): Result {
        val manager = SbrowserAccountManager.getManager(Application.getAppContext())
        // With no accounts there is nothing to correct, so the job succeeds at once.
        if (manager.getAccounts().isEmpty()) return withContext(Dispatchers.IO) { Result.success() }
        return withContext(Dispatchers.IO) {
            val users = manager.getApplicationAndTfaAccounts()
            for (account in users) { //fix Scopes
                val scopes = ScopeFactory.createScopesForAccount(account)
                // An empty scope string means the account gets no scopes, so it is removed.
                // blockingGet waits for each change before the next account, which is why the loop
                // runs on Dispatchers.IO.
                if (TextUtils.isEmpty(scopes)) {
                    manager.removeAccount(account).blockingGet()
                    continue
                }
                manager.keepScopes(account, scopes).blockingGet()
            }
            // Success is reported after the loop whatever each account's outcome was.
            Result.success()
        }
    }
}
