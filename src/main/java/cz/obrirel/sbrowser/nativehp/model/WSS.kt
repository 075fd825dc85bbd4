/*
 * Builds the JSON request strings sent over the socket and turns incoming socket JSON into typed
 * message objects. The Message templates are serialized once, and putId adds an id to a copy of
 * one before it is sent. Parser.parse reads the "type" field and hands the object to one of four
 * parsers, each building a model from the shared key constants. The JSONObject overload of parse
 * returns null for unknown types and for any failure inside a sub-parser.
 */
package cz.obrirel.sbrowser.nativehp.model

import cz.obrirel.sbrowser.extentions.optString1
import cz.obrirel.sbrowser.nativehp.model.Parser as FeedParser
import cz.obrirel.sbrowser.nativehp.model.UserChannelListMessage.Channel
import cz.obrirel.sbrowser.nativehp.model.UserListMessage.Notification
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Provides WSS message types and request templates, also handles all payload parsing
 */
object WSS {
    private const val CHANNEL = "channel"
    private const val CHANNELS = "channels"
    private const val CLICKED = "clicked"
    private const val CONTENT = "content"
    private const val CREATED = "created"
    private const val DISPLAYED = "displayed"
    private const val EXPIRES = "expires"
    private const val FILTER = "filter"
    private const val ICON = "icon"
    private const val ID = "id"
    private const val LINK = "link"
    private const val NAME = "name"
    private const val PROMO = "promo"
    private const val RECEIVED_MESSAGES = "received_messages"
    private const val RID = "rid"
    private const val SESSION = "session"
    private const val SUBJECT = "subject"
    private const val TITLE = "title"
    private const val TYPE = "type"
    private const val USER_CHANNEL_LIST_TYPE = "user.channel.list"
    private const val USER_LIST_TYPE = "user.list"
    private const val USER_MESSAGE_CLICKED_TYPE = "user.message.clicked"
    private const val USER_MESSAGE_REMOVE_TYPE = "user.message.remove"
    private const val USER_STATE_CHANGED_TYPE = "user.state.changed"
    private const val USER_STATE_TYPE = "user.state"
    private const val VALUE = "value"

    /**
     * These are numeric codes for message kinds; parse itself chooses its branch by the JSON
     * "type" string, not by these numbers.
     */
    const val USER_CHANNEL_LIST_MESSAGE = 1
    const val USER_STATE_MESSAGE = 2
    const val USER_LIST_MESSAGE = 3
    const val USER_STATE_CHANGED_MESSAGE = 4

    /**
     * With SOURCE retention the annotation is dropped at compile time, so only source-level checks
     * can see it.
     */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class MessageTypes

    /**
     * Interface for provide WSS payload
     */
    interface IMessage : IModel {
        val messageType: Int
    }

    object Message {

        /**
         * Mapping notification types to JSON
         */
        @JvmStatic
        val NTF_SOCKET_CLIENT_USER_MESSAGE_CLICKED = JSONObject().put(TYPE, USER_MESSAGE_CLICKED_TYPE).toString()
        @JvmStatic
        val NTF_SOCKET_CLIENT_USER_MESSAGE_REMOVE = JSONObject().put(TYPE, USER_MESSAGE_REMOVE_TYPE).toString()
        @JvmStatic
        val NOTIFICATION_SOCKET_REQUEST_CHANNEL_LIST = JSONObject().put(TYPE, USER_CHANNEL_LIST_TYPE).toString()
        /**
         * Serializes to a list request that also carries a filter, e.g.
         * {"type":"user.list","filter":"promo"}.
         */
        @JvmStatic
        val NOTIFICATION_SOCKET_REQUEST_LIST = JSONObject().put(TYPE, USER_LIST_TYPE).put(FILTER, PROMO).toString()

        /**
         * Re-parses the template, so invalid JSON throws JSONException, and JSONObject.put
         * replaces any existing id. For example, putId on the clicked template with "42" yields
         * {"type":"user.message.clicked","id":"42"}.
         */
        @JvmStatic
        fun putId(message: String, id: String): String {
            return JSONObject(message).put(ID, id).toString()
        }
    }

    /**
     * Payload parsing to each instance of [IMessage]
     */
    object Parser {
        /**
         * Malformed input throws JSONException here, before the JSONObject overload's catch-all
         * can turn it into null.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun <T : IMessage> parse(input: String): T? {
            return parse(JSONObject(input))
        }

        @JvmStatic
        fun <T : IMessage> parse(message: JSONObject): T? {
            // A missing or unknown type falls past the when and returns null. Exceptions from the
            // sub-parsers are also swallowed and return null, so a caller cannot tell a bad
            // payload from an unrecognized one.
            try {
                val messageType = message.optString1(TYPE)
                when (messageType) {
                    USER_CHANNEL_LIST_TYPE -> {
                        // T is erased, so this cast checks nothing here; if the caller's expected
                        // type does not match, a ClassCastException appears where the caller uses
                        // the result.
                        @Suppress("UNCHECKED_CAST")
                        return parseChannelListType(message) as T
                    }
                    USER_STATE_TYPE -> {
                        @Suppress("UNCHECKED_CAST")
                        return parseUserState(message) as T
                    }
                    USER_LIST_TYPE -> {
                        @Suppress("UNCHECKED_CAST")
                        return parseUserList(message) as T
                    }
                    USER_STATE_CHANGED_TYPE -> {
                        @Suppress("UNCHECKED_CAST")
                        return parseUserStateChanged(message) as T
                    }
                }
            } catch (ignore: Exception) {
            }
            return null
        }

        @JvmStatic
        fun parseChannel(input: JSONObject): Channel {
            return Channel(
                    input.optString1(ICON, null) ?: throw IllegalArgumentException(),
                    input.optString1(ID, null) ?: throw IllegalStateException(),
                    input.optString1(NAME, null) ?: throw IllegalStateException(),
                    input.optInt(RECEIVED_MESSAGES)
            )
        }

        @JvmStatic
        fun parseChannelListType(message: JSONObject): UserChannelListMessage {
            return UserChannelListMessage(
                    message.opt(SESSION)?.toString(),
                    message.optString1(TYPE),
                    message.optJSONArray(CHANNELS)?.let { parseChannels(it) }
            )
        }

        @JvmStatic
        fun parseChannels(input: JSONArray?): List<Channel>? {
            return input?.let { with(FeedParser) { it.toObjectList() } }?.map {
                parseChannel(it)
            }
        }

        @JvmStatic
        fun parseUserList(input: JSONObject): UserListMessage {
            return UserListMessage(
                    input.optString1(FILTER, null),
                    input.optString1(TYPE, null),
                    input.optJSONArray(VALUE)?.let { with(FeedParser) { it.toObjectList() } }?.let { it.map { notification -> parseUserNotification(notification) } }
            )
        }

        @JvmStatic
        fun parseUserNotification(input: JSONObject): Notification {
            return Notification(
                    input.optString1(CHANNEL),
                    input.optLong(CLICKED),
                    input.optString1(CONTENT),
                    input.optLong(CREATED),
                    input.optLong(DISPLAYED),
                    input.optString1(ID),
                    input.optString1(LINK),
                    input.optString1(SUBJECT),
                    input.optString1(TITLE)
            )
        }

        @JvmStatic
        fun parseUserState(input: JSONObject): UserStateMessage {
            return UserStateMessage(
                    input.optInt(EXPIRES),
                    input.optString1(FILTER),
                    input.optString1(TYPE),
                    input.optInt(VALUE)
            )
        }

        @JvmStatic
        fun parseUserStateChanged(input: JSONObject): UserStateChangedMessage {
            return UserStateChangedMessage(
                    input.optString1(TYPE, null) ?: throw IllegalStateException(),
                    input.optString1(RID, null) ?: throw IllegalStateException()
            )
        }
    }
}
