/*
 * Pwd is a saved credential (domain, realm, username, password) for the "pwd" table, exposed
 * through IPassword and Serializable. The constructors turn a null realm or password into EMPTY,
 * so all four fields are always non-null. toJson and fromJson convert to and from a JSON shape
 * whose "inputData" object holds the username and password.
 */
package cz.obrirel.sbrowser.model

import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.keychain.domain.model.IPassword
import java.io.Serializable
import org.json.JSONObject

class Pwd() : DataModel(), Serializable, IPassword {

    override var domain: String = EMPTY

    override var realm: String = EMPTY

    override var username: String = EMPTY

    override var password: String = EMPTY

    override val tableName: String
        get() = TABLE_NAME

    /**
     * Only username and password are written, under "inputData"; domain and realm are left out.
     * Any exception yields EMPTY instead of JSON.
     */
    fun toJson(): String {
        return try {
            val jsonObj = JSONObject()
            val inputDataObj = JSONObject()

            Utils.setJsonString(inputDataObj, "username", username)
            Utils.setJsonString(inputDataObj, "password", password)
            jsonObj.put("inputData", inputDataObj)

            jsonObj.toString()
        } catch (e: Exception) {
            EMPTY
        }
    }

    /**
     * Credentials built this way have an empty realm.
     */
    constructor(domain: String, username: String, password: String?) : this(domain, EMPTY, username, password)

    constructor(domain: String, realm: String?, username: String, password: String?) : this() {
        this.domain = domain
        this.realm = realm ?: EMPTY
        this.username = username
        this.password = password ?: EMPTY
    }

    companion object {

        const val TABLE_NAME = "pwd"

        const val EMPTY = ""

        private const val serialVersionUID = 1606633153827221684L

        /**
         * Expects {"data":{"url":...,"inputData":{"username":...,"password":...}}}. The domain
         * comes from data.url, and realm is left empty. A null string, a missing key or invalid
         * JSON returns null.
         */
        fun fromJson(jsonStr: String?): Pwd? {
            if (jsonStr != null) {
                try {
                    val jsonObj = JSONObject(jsonStr).getJSONObject("data")
                    val domain = Utils.urlToDomain(jsonObj.getString("url"), false)
                    val inputDataObj = jsonObj.getJSONObject("inputData")
                    val username = inputDataObj.getString("username")
                    val password = inputDataObj.getString("password")
                    return Pwd(domain, username, password)
                } catch (ignore: Exception) {
                }

            }
            return null
        }
    }
}
