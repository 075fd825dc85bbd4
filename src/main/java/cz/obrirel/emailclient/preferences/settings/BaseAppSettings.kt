package cz.obrirel.emailclient.preferences.settings

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope

/**
 * Base class for app-wide settings classes.
 * It is associated with global [SharedPreferences] instance.
 */
abstract class BaseAppSettings(
	context: Context,
	coroutineScope: CoroutineScope,
) : BaseSettings(coroutineScope) {
	/**
	 * All app-wide settings share this one file name, so renaming it loses every stored value.
	 */
	override val preferences: SharedPreferences =
		context.getSharedPreferences("emailPreferences", Context.MODE_PRIVATE)
}
