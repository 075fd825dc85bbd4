/*
 * Provides a signed-in user's profile data and avatar, serving locally stored copies first and
 * refreshing them from the network. User info comes from the user-info storage and the remote
 * profile API. `obtainUserInfo` emits the stored value and then the downloaded one.
 * `obtainUserAvatarUrl` emits the local avatar file path, and when that file is missing or older
 * than ten minutes it reads an avatar URL from user info, downloads the image over the shared
 * OkHttp client and emits the new path. Blocking variants wrap the suspend calls in `runBlocking`.
 */
package cz.obrirel.auth.profile

import android.content.Context
import android.util.Log

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.dimodule.ApplicationComponents
import cz.obrirel.auth.okhttp.HttpClient
import cz.obrirel.auth.profile.api.CacheableUserInfoParser
import cz.obrirel.auth.profile.api.IUserInfoStorage
import cz.obrirel.auth.profile.api.IUserProfileAPI
import cz.obrirel.auth.profile.api.UserProfileAPIImpl

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

import okhttp3.OkHttpClient
import okhttp3.Request

class UserProfileProvider(
    private val context: Context,
    private val remoteUserProfileApi: IUserProfileAPI,
    private val userInfoStorage: IUserInfoStorage,
    private val httpClient: OkHttpClient
) {

    companion object {
        const val SCOPE_PROFILE = "rus-login"

        const val SCOPE_USER_INFO = "r:ucet"

        // 10 MIN cache avatar
        const val USER_AVATAR_CACHE_TIME = 10 * 60 * 1000

        const val USER_AVATAR_CACHE_DIR = "userData"

        /**
         * Construct instance
         */
        fun createInstance(accountManager: SznAccountManager): UserProfileProvider {

            val context: Context = accountManager.context
            // The same client instance is handed to both the remote API and the avatar downloader.
            val modifiedHttpClient = HttpClient.getHttpClient(context, accountManager.instanceId)

            return UserProfileProvider(
                context,
                UserProfileAPIImpl(accountManager, modifiedHttpClient),
                ApplicationComponents.provideUserInfoStorage(context, accountManager.name),
                modifiedHttpClient
            )
        }
    }

    private suspend fun downloadUserAvatar(userAvatarUrl: String, filePath: String): Boolean {

        return withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder().url(userAvatarUrl).get().build()
                val targetCall = httpClient.newCall(request)
                // Runs synchronously through the Firebase Performance wrapper, which is why the
                // whole block is moved to the IO dispatcher.
                val response = FirebasePerfOkHttpClient.execute(targetCall)

                response.use {
                    // Only a 200 response writes the file and yields true; any other code is
                    // logged and yields false.
                    return@withContext if (response.code == HttpURLConnection.HTTP_OK) {
                        // A null body leaves `byteArray` null, so the write throws and the catch
                        // below returns false.
                        val byteArray = it.body?.bytes()
                        val outputStream = FileOutputStream(filePath)
                        outputStream.use { fout -> fout.write(byteArray) }
                        true
                    } else {
                        Log.e(
                            "UserProfileProvider", "Avatar download error: ${response.code} - ${response.message}"
                        )
                        false
                    }
                }
            } catch (e: Throwable) {
                Log.e("UserProfileProvider", "Avatar download error: $e")
                false
            }
        }


    }

    private fun resolveUserAvatarFile(user: SznUser): File {
        val cacheDir = File(context.filesDir, USER_AVATAR_CACHE_DIR)
        // Creates the directory on first use so that the download's `FileOutputStream` has a
        // parent to write into.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // There is one file per `userId`, and downloads overwrite it in place.
        return File(cacheDir, "/user_avatar_${user.userId}")
    }

    fun getCachedUserAvatarFile(user: SznUser): File? {
        val targetFile = resolveUserAvatarFile(user)

        // Returns null both when nothing was downloaded yet and when the path exists as a
        // directory.
        return if (targetFile.exists() && targetFile.isFile) {
            targetFile
        } else {
            null
        }
    }

    /**
     * Just cache (see [cz.obrirel.auth.profile.api.CacheableUserInfoParser])
     */
    suspend fun getCachedUserInfo(user: SznUser): UserInfo? {
        //noinspection BlockingMethodInNonBlockingContext
        return userInfoStorage.getUserInfo(user)
    }

    /**
     * Download and cache (see [cz.obrirel.auth.profile.api.CacheableUserInfoParser])
     */
    suspend fun getUserInfo(user: SznUser): UserInfo {
        return remoteUserProfileApi.getUser(user, CacheableUserInfoParser(user, userInfoStorage))
    }

    fun getUserInfoBlocking(user: SznUser): UserInfo {
        // Blocks the calling thread until the network call finishes.
        return runBlocking { getUserInfo(user) }
    }

    suspend fun getUserProfileUrl(user: SznUser): String {
        //noinspection BlockingMethodInNonBlockingContext
        return remoteUserProfileApi.getUserProfileUrl(user)
    }

    fun getUserProfileUrlBlocking(user: SznUser): String {
        return runBlocking { getUserProfileUrl(user) }
    }

    fun obtainUserAvatarUrl(user: SznUser): Flow<String> {

        return flow {
            var cachedFile = getCachedUserAvatarFile(user)
            if (cachedFile != null) {
                // get cached data immediately
                emit(cachedFile.absolutePath)
            }

            // With no cached file the timestamp is 0, so the age equals the current epoch millis
            // and always exceeds the limit, forcing a download.
            val cacheTime = cachedFile?.lastModified() ?: 0L

            val now = System.currentTimeMillis()
            // The age is checked against ten minutes: a file written 4 minutes ago gives 240000 ≤
            // 600000, so the flow ends after the cached emission.
            val cacheTimeValid = now - cacheTime <= USER_AVATAR_CACHE_TIME

            if (cacheTimeValid) {
                // no need to refresh
                Log.d("UserProfileProvider", "Avatar cache time is valid: $cachedFile")
                return@flow
            }

            // Takes the first emission, which is the stored user info when present, otherwise the
            // downloaded one; the flow ends silently if none arrives.
            val remoteData = obtainUserInfo(user)
                .catch { Log.e("UserProfileProvider", "Avatar error: $it") }
                .firstOrNull() ?: return@flow

            // now we have remoteData
            //noinspection BlockingMethodInNonBlockingContext
            val targetFile = resolveUserAvatarFile(user)

            // Downloads to the same path as the cached file, replacing it.
            val downloadResult = downloadUserAvatar(remoteData.avatarUrl, targetFile.absolutePath)

            if (downloadResult) {
                emit(targetFile.absolutePath)
            } else if (cachedFile == null) {
                // download failed and we have not cached
                Log.w("UserProfileProvider", "Avatar cache failed, using remote url")
                // The raw URL is emitted only when there is no cached file; otherwise the cached
                // path already emitted stays the last value.
                emit(remoteData.avatarUrl)
            }

        }
    }

    /**
     * Emits the cached user info first, then the freshly downloaded one
     */
    fun obtainUserInfo(user: SznUser): Flow<UserInfo> {
        return flow {
            // Stored info is emitted before any network call so collectors get data immediately.
            val cache = getCachedUserInfo(user)
            if (cache != null) {
                emit(cache)
            }

            val remote = try {
                getUserInfo(user)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the collecting coroutine can still stop; the generic
                // catch below would otherwise swallow it.
                throw e
            } catch (e: Throwable) {
                Log.e("UserProfileProvider", "User info error: $e")
                // After a failed download the flow completes having emitted at most the stored
                // value.
                return@flow
            }
            emit(remote)
        }
    }
}
