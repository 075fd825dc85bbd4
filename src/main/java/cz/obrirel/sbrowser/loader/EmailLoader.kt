/*
 * Fetches recent email messages for a widget alarm by posting a JSON-wrapped query. It turns the
 * response into Email records tied to that alarm and replaces the stored emails with them.
 * getRequest builds the authenticated call and parseData maps the response body. parseData also
 * stores the unread count in PersistentConfig. saveData persists the parsed list.
 */
package cz.obrirel.sbrowser.loader

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper
import cz.obrirel.sbrowser.loader.core.BaseWidgetLoader
import cz.obrirel.sbrowser.loader.core.interactors.BaseWidgetRequest
import cz.obrirel.sbrowser.loader.core.model.toEmailMessages
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.widgets.AbstractModel
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.model.widgets.Email
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import java.util.Date
import org.json.JSONObject
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Widget loader for recent emails
 *
 * @param alarm - Alarm with widget information
 */
class EmailLoader(
    alarm: Alarm,
) : BaseWidgetLoader<List<Email>>(alarm, BaseWidgetRequest()) {

    private val config = PersistentConfig.getInstance(Application.getAppContext())

    /**
     * Looked up again on every access rather than cached.
     */
    private val manager: SznAccountManagerHelper
        get() = SbrowserAccountManager.getManager(Application.getAppContext())

    /**
     * Deletes every stored email before saving, so the table holds only the new batch. Each
     * element is cast to Email.
     */
    private fun saveModelInstances(data: List<AbstractModel>) {
        val emailDAO = BaseDatabase.getInstance().emailDAO()

        emailDAO.allObjects.forEach { emailDAO.delete(it) }
        data.forEach { emailDAO.save(it as Email) }
    }

    private fun upsertEmails(data: List<Email>) {
        // An empty result returns early, so the stored emails are kept instead of wiped.
        if (data.isEmpty()) {
            return
        }
        val models = ArrayList<AbstractModel>()
        for (email in data) {
            models.add(email)
        }
        saveModelInstances(models)
    }

    override fun getRequest(userData: Any?): Request {
        // Asks for counts and per-message fields. parseData reads only unreadCount and the
        // messages array from this.
        val query = """{
   email {
       recentMessages {
            newCount,
            totalCount,
            unreadCount,
            messages {
              abstract,
              flags {
                 hasAttachments,
                 unread
              },
              folderId,
              from,
              id,
              subject,
              timestamp
           }
       }
    }
}"""
        val param = JSONObject().put("query", query).toString()

        // The body carries no media type, so the Content-Type header below supplies it.
        val requestBody = param.toRequestBody(null)
        // With no current user this is null, and the cookie becomes just "ds=".
        val authorization: String? = UserProvider.getUserProvider(Application.getAppContext())
            .currentUser?.let { user ->
                manager.obtainAccessTokenBlocking(user)
            }
        return Request.Builder().apply {
            addHeader("App-Version", "16.1.1")
            addHeader("Content-Type", "application/json")
            addHeader("User-Agent", OkHttpClientFactory.getUserAgentHeader())
            addHeader("Cookie", "ds=${authorization.orEmpty()}")
            post(requestBody)
            url(URL)
        }.build()
    }

    override fun parseData(json: String): List<Email> {
        val root = JSONObject(json)
        val data = root.optJSONObject("data")
        val emailObj = data?.optJSONObject("email")
        val recentMessages: JSONObject? = emailObj?.optJSONObject("recentMessages")
        // Unlike the opt lookups, getInt throws a JSONException when recentMessages exists without
        // unreadCount.
        recentMessages?.getInt("unreadCount")?.let { unreadEmailCount ->
            config.setUnreadEmailCount(unreadEmailCount)
        }
        val messagesArr = recentMessages?.optJSONArray("messages")?.toEmailMessages()

        // With no alarm, or no messages array, this yields an empty list, which saveData then
        // leaves unsaved.
        return alarm?.let { currentAlarm ->
            messagesArr?.map {
                Email().apply {
                    body = it.`abstract`
                    alarmId = currentAlarm.id
                    fromAddress = it.from
                    subject = it.subject
                    messageId = it.id
                    // The timestamp is in seconds. For example, 1000 becomes 1000000 milliseconds
                    // for Date.
                    date = Date(it.timestamp * 1000L)
                    // The flags object is stored as its string form, not as separate fields.
                    flag = it.flags.toString()
                    folder = it.folderId
                }
            }
        } ?: arrayListOf()
    }

    override fun saveData(data: List<Email>, userData: Any?) {
        upsertEmails(data)
    }
}
