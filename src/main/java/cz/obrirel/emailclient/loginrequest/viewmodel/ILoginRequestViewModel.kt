package cz.obrirel.emailclient.loginrequest.viewmodel

import cz.obrirel.kommons.mvvm.IViewModel
import unnamed.CollectableFlow
import unnamed.ObservableValue

interface ILoginRequestViewModel : IViewModel {

	/**
	 * Star-projected, so the value type is not fixed here and readers get Any? that they must
	 * cast.
	 */
	val activeAccount: ObservableValue<*>

	val activeInbox: ObservableValue<*>

	/**
	 * When inbox is loaded
	 */
	val hasActiveInbox: ObservableValue<Boolean>

	/**
	 * Dispatched when an error occurs when trying to load an inbox
	 */
	val isInboxLoadingError: ObservableValue<Unit?>

	/**
	 * Dispatched when an error occurs during the user sync
	 */
	val isUserSyncError: ObservableValue<Unit?>

	/**
	 * Collected as a flow, unlike the observable values above.
	 */
	val hasBeenSynchronized: CollectableFlow<Unit?>

	val activeUserSupported: ObservableValue<Boolean>

	val instanceId: String

	/**
	 * Reloads the account's mailboxes.
	 */
	fun reloadAccountInbox()

	/**
	 * Requests a sync of the active user
	 */
	fun requestActiveUserSync()
}
