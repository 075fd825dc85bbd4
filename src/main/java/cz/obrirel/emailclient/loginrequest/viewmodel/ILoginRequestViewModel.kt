package cz.obrirel.emailclient.loginrequest.viewmodel

import kotlinx.coroutines.flow.Flow

import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface ILoginRequestViewModel : IViewModel {

	/**
	 * Star-projected, so the value type is not fixed here and readers get Any? that they must
	 * cast.
	 */
	val activeAccount: StateFlow<*>

	val activeInbox: StateFlow<*>

	/**
	 * When inbox is loaded
	 */
	val hasActiveInbox: StateFlow<Boolean>

	/**
	 * Dispatched when an error occurs when trying to load an inbox
	 */
	val isInboxLoadingError: StateFlow<Boolean>

	/**
	 * Dispatched when an error occurs during the user sync
	 */
	val isUserSyncError: StateFlow<Boolean>

	/**
	 * Collected as a flow, unlike the observable values above.
	 */
	val hasBeenSynchronized: Flow<Boolean>

	val activeUserSupported: StateFlow<Boolean>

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
