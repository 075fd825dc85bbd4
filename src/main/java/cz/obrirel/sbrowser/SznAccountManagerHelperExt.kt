/*
 * Extension helpers for the account manager wrapper that match users by userId, pick out the
 * application accounts through UserProvider, and copy an account from one manager to another,
 * optionally removing it from the source, while blocking the calling thread.
 */
package cz.obrirel.sbrowser

import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.runBlocking

/**
 * Accounts match only by userId, and other fields are ignored; an empty list gives false.
 */
fun List<SznUser>.contains(account: SznUser): Boolean {
    if (this.isEmpty()) return false
    this.forEach { it ->
        if (it.userId == account.userId) {
            return true
        }
    }
    return false
}

/**
 * The result keeps the manager's order and holds only the accounts that UserProvider reports as
 * application accounts.
 */
fun SznAccountManagerHelper.getApplicationAndTfaAccounts(): List<SznUser> {
    val list = mutableListOf<SznUser>()
    this.getAccounts().forEach { it ->
        val ctx = Application.getAppContext()
        if (UserProvider.getUserProvider(ctx).isApplicationAccount(it)) {
            list.add(it)
        }
    }
    return list
}

@JvmOverloads
fun SznAccountManagerHelper.copyAccount(
    sourceAccountManager: SznAccountManagerHelper,
    account: SznUser,
    removeFromSource: Boolean = false,
): Boolean {
    Timber.d("SznAccountManagerLegacy, copyAccount")
    // runBlocking holds the calling thread until the body finishes.
    return runBlocking {
        try {
            val targetAccountManager = this@copyAccount.manager
            val sourceManager = sourceAccountManager.manager
            Timber.d(
                "SznAccountManagerLegacy, copyAccount " +
                    "from ${sourceManager.name} to ${targetAccountManager.name} " +
                    "account ${account.userId}",
            )
            // The copy runs before any removal, so a failed copy leaves the source alone; a
            // removal that fails after a good copy leaves the account in both managers, and the
            // call returns false.
            targetAccountManager.copyAccount(sourceManager, account)
            if (removeFromSource) {
                sourceManager.removeAccount(account)
                Timber.d(
                    "SznAccountManagerLegacy, removeAccount " +
                        "from ${sourceManager.name} account ${account.userId}",
                )
            }
            return@runBlocking true
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
            return@runBlocking false
        }
    }
}
