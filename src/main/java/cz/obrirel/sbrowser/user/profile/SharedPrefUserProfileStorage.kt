/*
 * Keeps each user's raw profile string in encrypted shared preferences, one entry per user id, and
 * parses it back on read. Instances come only from tryCreateInstance, which records the exception
 * and returns null if building the master key or the encrypted file fails. Reads and writes run on
 * the IO dispatcher.
 */
package cz.obrirel.sbrowser.user.profile

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.google.firebase.crashlytics.FirebaseCrashlytics

import cz.obrirel.auth.SznUser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SharedPrefUserProfileStorage private constructor(context: Context) : IUserProfileStorage {

    private val encryptedPrefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        FILE_NAME,
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    companion object {
        const val FILE_NAME = "user_profile_storage"

        fun tryCreateInstance(context: Context): SharedPrefUserProfileStorage? {
            return try {
                SharedPrefUserProfileStorage(context)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }
    }

    /**
     * Keys differ per user id, so user 42 gets user_profile_42 and never reads another user's
     * entry.
     */
    private fun generateKey(userId: Int) = "user_profile_${userId}"

    override suspend fun getUserProfile(user: SznUser): UserProfile? {
        return withContext(Dispatchers.IO) {
            val data = encryptedPrefs.getString(generateKey(user.userId), null) ?: return@withContext null
            UserProfile.fromJson(user, data)
        }
    }

    override suspend fun saveUserProfile(user: SznUser, userProfileData: String) {
        withContext(Dispatchers.IO) {
            // commit writes synchronously before returning, so the data is stored once this
            // suspend call resumes.
            encryptedPrefs.edit().putString(generateKey(user.userId), userProfileData).commit()
        }
    }
}
