/*
 * Refreshes the current user's two-factor account devices and reports through a callback: true if
 * devices exist after the refresh, false if there are none, and null if no refresh ran or it
 * failed. Each overload loads the account, runs the refresh on an IO thread, and delivers the
 * result on the main thread. It then reloads the account to read the new device count. When no
 * refresh is needed, the callback runs synchronously on the caller's thread.
 */
package cz.obrirel.sbrowser.tfa.core.accounts

import android.content.Context

import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.synchro.account.AccountScopeCorrectorWorker
import cz.obrirel.sbrowser.user.UserProvider

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object TfaAccountManagerUtils
{
	@JvmStatic
	fun promptUserToAddAuthorizationDevice(context: Context, callback: (Boolean?) -> Unit)
	{
		// With no current user, the method returns without ever calling the callback.
		val user = UserProvider.getUserProvider(context).currentUser ?: return

		val manager = TfaAccountManager()
		val account = manager.loadTfaAccountByUserId(user.userId)

		// A refresh runs only when there is no device id or the count is zero or less; in every
		// other case the worker starts and the result is null.
		if (account != null && (account.deviceId == null || account.deviceCount <= 0)) {
			Single.just(account.userId)
				.map { manager.updateTfaAccountDevices(it) }
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{
						// If the update returns false, the callback gets null.
						if (it)
						{
							val numberOfAuthDevices = manager.loadTfaAccountByUserId(user.userId)?.deviceCount ?: 0
							if (numberOfAuthDevices > 0)
							{
								callback(true)
							}
							else
							{
								AccountScopeCorrectorWorker.startService(context)
								callback(false)
							}
						}
						else
						{
							callback(null)
						}
					},
					{
						Timber.w(it)
						callback(null)
					}
				)

			return
		}

		AccountScopeCorrectorWorker.startService(context)

		callback(null)
	}

	@JvmStatic
	fun promptUserToAddAuthorizationDevice(sznUser: SznUser, callback: (Boolean?) -> Unit)
	{
		val manager = TfaAccountManager()
		val account = manager.loadTfaAccountByUserId(sznUser.userId)

		if (account == null) {
			callback(null)
			return
		}
		// Only a count of exactly zero triggers a refresh, and this overload never starts the
		// worker.
		if (account.deviceCount == 0) {
			Single.just(account.userId)
				.map { manager.updateTfaAccountDevices(it) }
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{
						if (it)
						{
							val numberOfAuthDevices = manager.loadTfaAccountByUserId(sznUser.userId)?.deviceCount ?: 0
							callback(numberOfAuthDevices > 0)
						}
						else
						{
							callback(null)
						}
					},
					{
						Timber.w(it)
						callback(null)
					}
				)

			return
		}

		callback(null)
	}
}
