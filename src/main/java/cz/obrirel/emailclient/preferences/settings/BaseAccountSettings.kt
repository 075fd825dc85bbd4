package cz.obrirel.emailclient.preferences.settings

import android.content.Context
import android.content.SharedPreferences
import cz.obrirel.emailclient.EmailAppComponents
import cz.obrirel.emailclient.inbox.Inbox
import kotlinx.coroutines.CoroutineScope

/**
 * Base class for all account settings classes.
 * It is associated with its own [SharedPreferences] instance specific for its inbox.
 */
abstract class BaseAccountSettings(
	context: Context,
	coroutineScope: CoroutineScope,
	inbox: Inbox,
) : BaseSettings(coroutineScope) {
	/**
	 * Preferences are bound to the inbox given at construction, so each inbox needs its own
	 * settings instance.
	 */
	override val preferences: SharedPreferences =
		EmailAppComponents.getPreferences(context, inbox)
}
