/*
 * Backs a settings screen for one account's notification preferences: an account-wide toggle and
 * one toggle per folder. The account toggle starts from the stored preference and is exposed as a
 * state flow. At construction, a coroutine loads the account's folders from the repository and
 * publishes them as item view models. Each change is stored through the preferences interface on
 * Dispatchers.IO.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.preferences.IAccountNotificationPreferences
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.utils.UiDispatchers
import cz.obrirel.emailclient.utils.label.LabelUtils
import cz.obrirel.kommons.kexts.logE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountNotificationPreferencesViewModel(
	context: Application,
	private val notificationPreferences: IAccountNotificationPreferences,
	private val emailRepository: IEmailRepository,
	private val account: EmailAccount
) : AndroidViewModel(context), IAccountNotificationPreferencesViewModel {

	override val accountName = account.dataAccount.accountName

	override val notificationsAllowed =
		MutableStateFlow(notificationPreferences.areNotificationsAllowed(account))

	/**
	 * Starts empty and stays empty if loading throws, since the catch block only logs.
	 */
	override val folders =
		MutableStateFlow(listOf<FolderNotificationsPreferenceViewModel>())

	init {
		viewModelScope.launch(UiDispatchers.async) {
			try {
				// Only labels with isFolder are kept, and every item gets the same
				// notificationsAllowed flow, so each folder sees later changes to the account
				// toggle.
				val folders: List<FolderNotificationsPreferenceViewModel> =
					emailRepository.loadFolders(account)
						.filter { label -> label.isFolder }
						.map { folder ->
							FolderNotificationsPreferenceViewModel(
								id = folder.remoteId,
								name = LabelUtils.getLabelName(context, folder.name),
								isAllowed = notificationPreferences.areNotificationsAllowed(
									account,
									folder
								),
								isParentAllowed = notificationsAllowed
							)
						}

				// The qualified name is needed because the local val above shadows this property.
				this@AccountNotificationPreferencesViewModel.folders.value = folders

			} catch (e: Exception) {
				logE(e.toString())
				ErrorLogger.logException(e)
			}
		}
	}

	private fun saveAllNotificationsPreference(allowed: Boolean) {
		viewModelScope.launch {
			withContext(Dispatchers.IO) {
				notificationPreferences.setNotificationsAllowed(account, allowed)
			}
		}
	}

	private fun saveFolderNotificationPreference(folderId: Int, allowed: Boolean) {
		viewModelScope.launch {
			withContext(Dispatchers.IO) {
				notificationPreferences.setNotificationsAllowed(
					account = account,
					folderId = folderId,
					isAllowed = allowed
				)
			}
		}
	}

	override fun onAllNotificationsPreferenceChanged(allowed: Boolean) {
		// The flow changes at once, while the stored value is written later in a coroutine.
		notificationsAllowed.value = allowed
		saveAllNotificationsPreference(allowed)
	}

	override fun onFolderNotificationsPreferenceChanged(folderId: Int, allowed: Boolean) {
		// Only stores the choice; the folders list is not changed here.
		saveFolderNotificationPreference(folderId, allowed)
	}
}
