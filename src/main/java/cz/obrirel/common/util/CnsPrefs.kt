package cz.obrirel.common.util

import android.content.Context
import android.content.SharedPreferences

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserInfo
import cz.obrirel.common.user.model.SznUserProfile

/**
 * Class works with the CNS shared preferences.
 * Class contains business preference constants and shared preferences method
 * workers.
 */
open class CnsPrefs(
    context: Context,
    prefName: String = "cz.obrirel.cns",
) {
    val context: Context

    /**
     * Workhorse - Android shared preferences object
     */
    private val mSharedPreferences: SharedPreferences

    init {
        this.context = context
        // MODE_PRIVATE limits the file to this app. Every instance built with the default name
        // shares the same file.
        mSharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }

    /**
     * Method works as an interface between calling code and application prefs.
     * Simple method that return value from application shared preferences
     * based on second parameter - type of returning class.
     * @param key
     * - String containing name of preference.
     * @param defaultValue
     * - Instance of class included in method that work as type parameter.
     * Instance returned from method must be a same type as this object
     * @return - Returns instanced based on given parameter and same type.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun<T> get(key: String, defaultValue: T): T =
        when (defaultValue) {
            is String -> mSharedPreferences.getString(key, defaultValue)
            is Boolean -> mSharedPreferences.getBoolean(key, defaultValue)
            is Int -> mSharedPreferences.getInt(key, defaultValue)
            is Long -> mSharedPreferences.getLong(key, defaultValue)
            is Float -> mSharedPreferences.getFloat(key, defaultValue)
            is Set<*> -> mSharedPreferences.getStringSet(key, defaultValue as MutableSet<String>)
            else -> defaultValue
        } as T

    /**
     * Returns nullable SznUserProfile. Expects valid existing UserId stored inside profile, otherwise it returns null.
     */
    val sznUser: SznUserProfile?
        get() {
            // An empty string and -1 mark an absent value. A profile is built only when both
            // account name and id are present.
            val accountName: String = get(USER_ACCOUNT_NAME, "")
            val userId: Int = get(USER_ID, -1)
            // Absent names come back as empty strings, never null.
            val firstName: String = get(USER_FIRSTNAME, "")
            val lastName: String = get(USER_LASTNAME, "")
            val avatarUrl: String = get(USER_AVATAR_URL, "")
            val displayName: String = get(USER_ACCOUNT_DISPLAY_NAME, "")
            val premium: Boolean = get(USER_PREMIUM, false)
            val sbr: Boolean = get(USER_SBR, false)
            val ssoScopes: Int = get(USER_KNOWN_FULL_SSO_SCOPES, USER_KNOWN_FULL_SSO_SCOPES_UNDEFINED)
            return if (accountName.isNotEmpty() && userId != -1) SznUserProfile(accountName, userId, firstName, lastName, avatarUrl, displayName, premium, sbr, ssoScopes) else null
        }

    /**
     * Method for simple storing values into application shared preferences.
     * Supported types are String, Integer, Float, Boolean, Long and Set of strings;
     * other types are ignored.
     * @param key
     * - preference key of this saved value.
     * @param value
     * - Value saved into this key.
     */
    fun put(key: String, value: Any) {
		// An unsupported value type falls through the when, so an empty edit is applied. apply()
		// writes to disk asynchronously.
		mSharedPreferences.edit().apply {
			when (value) {
				is String -> putString(key, value)
				is Boolean -> putBoolean(key, value)
				is Int -> putInt(key, value)
				is Long -> putLong(key, value)
				is Float -> putFloat(key, value)
				is Set<*> -> {
					// The cast is unchecked, so callers must pass sets containing only Strings.
					@Suppress("UNCHECKED_CAST")
					putStringSet(key, value as Set<String>)
				}
			}
		}.apply()
    }

    /**
     * Method for simple removing keys from application shared preferences.
     * @param key
     * - preference key of this saved value.
     */
    fun remove(key: String) {
        // apply() updates the in-memory values at once and persists in the background.
        mSharedPreferences.edit().remove(key).apply()
    }

    /**
     * Saves userId and sznProfile to shared preferences. When profile is null, all profile values are set to default.
     * When both user and profile are null, the known full SSO scopes state is reset as well.
     */
    fun saveSznUserProfile(user: SznUser?, profile: UserInfo?) {
        // Null inputs store the same absent markers sznUser checks, so a null user reads back as
        // no profile.
        put(USER_ID, user?.userId ?: -1)
        put(USER_ACCOUNT_NAME, user?.accountName ?: "")
        put(USER_FIRSTNAME, profile?.firstname ?: "")
        put(USER_LASTNAME, profile?.lastname ?: "")
        put(USER_AVATAR_URL, profile?.avatarUrl ?: "")
        put(USER_ACCOUNT_DISPLAY_NAME, profile?.accountDisplayName ?: "")
        put(USER_PREMIUM, profile?.isPremium ?: false)
        put(USER_SBR, profile?.sbr ?: false)
        // Scopes reset only when both are null (full logout); saving a user without a profile
        // keeps the known scope state.
        if (user == null && profile == null) {
            put(USER_KNOWN_FULL_SSO_SCOPES, USER_KNOWN_FULL_SSO_SCOPES_UNDEFINED)
        }
    }

    /**
     * Enables prefs[key] = value syntax, as used by MediaPrefs.
     */
    operator fun set(key: String, value: Any) = put(key, value)

    companion object {
        private var sInstance: CnsPrefs? = null

        @JvmStatic
        fun getInstance(context: Context): CnsPrefs {
            if (sInstance == null) {
                // The application context is held so that no Activity outlives its lifecycle here.
                sInstance = CnsPrefs(context.applicationContext)
            }
            return sInstance!!
        }

        // Key strings are persisted names; renaming one orphans the values already stored under
        // it.
        const val USER_ID: String = "user_id"
        const val USER_FIRSTNAME: String = "user_firstname"
        const val USER_LASTNAME: String = "user_lastname"
        const val USER_ACCOUNT_NAME: String = "user_account_name"
        const val USER_EMAIL: String = "user_email"
        const val USER_AVATAR_URL: String = "user_avatar_url"
        const val USER_ACCOUNT_DISPLAY_NAME: String = "user_account_display_name"
        const val USER_PREMIUM: String = "user_premium"
        const val USER_SBR: String = "user_sbr"
        const val USER_NEW_SCOPE: String = "user_new_scope"
        const val USER_IGNORE_SHARED_ACCOUNT: String = "user_ignore_shared_account"
        // Stores one of the Int states below, not a Boolean.
        const val USER_KNOWN_FULL_SSO_SCOPES: String = "user_full_sso_scopes"
        const val USER_KNOWN_FULL_SSO_SCOPES_OK: Int = 1 // user has all related scopes
        const val USER_KNOWN_FULL_SSO_SCOPES_KO: Int = 0 // user is missing scopes
        const val USER_KNOWN_FULL_SSO_SCOPES_UNDEFINED: Int = -1 // unknown state in case of missing/logged out user.

        // Flag set once we migrated to the new default account
        const val AUTH_8_9_0_DEFAULT_ACCOUNT_MIGRATED: String = "auth_8.9.0_migrated_to_default_account"


        const val FIRST_START: String = "firstStart"

        const val THEME: String = "theme"
        const val FONTSCALE: String = "fontscale"
        const val FONTSCALE_SYSTEM: String = "fontscale_system"
        const val REVIEW_FLOW_COMPLETED_TIMESTAMP: String = "review_flow_completed_timestamp"

        const val ARTICLES_DATABASE_DOCUMENTS_RELOAD_REQUIRED: String = "articles_database_documents_reload_required"

        // Media
        const val LAST_HANDLED_MEDIA_NOTIFICATION_INTENT: String = "last_handled_media_notification_intent"
    }
}
