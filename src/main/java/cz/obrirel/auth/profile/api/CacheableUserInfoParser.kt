/*
 * Turns a profile response body into UserInfo and, on success, passes the raw JSON to the injected
 * IUserInfoStorage. Success is judged by the status field inside the body, not by the HTTP code.
 */
package cz.obrirel.auth.profile.api

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserInfo
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class CacheableUserInfoParser(private val user: SznUser, private val userInfoStorage: IUserInfoStorage) :
    IUserInfoParser {
    @Throws(IOException::class, JSONException::class)
    override suspend fun parseUserInfo(user: SznUser, json: String): UserInfo {
        val jsonObject = JSONObject(json)
        val status = jsonObject.getInt("status")
        if (status == 200) {
            // Parsed info is cached along with the raw JSON it came from
            return UserInfo.fromJson(user, jsonObject).also {
                // This runs only after fromJson has returned, so a body that fails to parse is
                // never stored.
                userInfoStorage.saveUserInfo(user, json)
            }
        } else {
            throw IOException("${jsonObject.optInt("status", -666)} - ${jsonObject.optString("message", "Whaaat, no message!")}")
        }

    }
}
