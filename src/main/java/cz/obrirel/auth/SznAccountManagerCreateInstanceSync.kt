/*
 * Suspends while the given manager syncs its remote accounts with the default arguments.
 */
package cz.obrirel.auth

internal suspend fun SznAccountManager.syncRemoteAccountsOf(
	manager: SznAccountManager
) {
	manager.syncRemoteAccounts()
}
