/*
 * Turns analytics occurrences into WARequest objects, each pairing a JSON header string with a
 * JSON action string. The occurrences are session start and end, impress, event, error, location
 * and connection change. Every create method builds the same header through prepareHeader and the
 * action through its matching prepare method. Each prepare method starts from prepareBaseAction,
 * sets "action", adds impress params and usually a "data" object with connection info. Header and
 * base fields are read from SznStats when the request is built. Impress params come from
 * WAImpressParams, which the impress path calls getNew on and the end-session path clears, so the
 * order of calls decides which view, url and id later actions carry.
 */
package cz.obrirel.stats.wastatsclient

import android.text.TextUtils
import cz.obrirel.stats.ActionError
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.ActionImpress
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.connectivity.ConnectionInfo
import cz.obrirel.stats.connectivity.Connectivity
import cz.obrirel.stats.utils.Data
import cz.obrirel.stats.utils.UUIDGenerator
import cz.obrirel.stats.wastatsclient.db.WARequest
import java.util.Locale
import org.json.JSONObject

open class DefaultWARequestBuilder : WARequestBuilder {
    override fun createConnectionChange(config: WAConfig, connectionInfo: ConnectionInfo): WARequest {
        val header = prepareHeader(config).toString()
        val action = prepareConnectionChangeAction(config, connectionInfo).toString()

        return WARequest(header, action)
    }

    override fun createEndSession(config: WAConfig, connectionInfo: ConnectionInfo): WARequest {
        val header = prepareHeader(config).toString()
        // End session takes no caller data: its data object starts from an empty Data converted to
        // WAData and then gains only connection info.
        val action = prepareEndSessionAction(config, WAData.convertData(Data()), connectionInfo).toString()

        return WARequest(header, action)
    }

    override fun createError(
        config: WAConfig,
        action: ActionError,
        connectionInfo: ConnectionInfo
    ): WARequest {
        val header = prepareHeader(config).toString()
        val action = prepareErrorAction(config, action, connectionInfo).toString()

        return WARequest(header, action)
    }

    override fun createEvent(
        config: WAConfig,
        action: ActionEvent,
        connectionInfo: ConnectionInfo
    ): WARequest {
        val header = prepareHeader(config).toString()
        val action = prepareEventAction(config, action, connectionInfo).toString()

        return WARequest(header, action)
    }

    override fun createImpress(
        config: WAConfig,
        action: ActionImpress,
        connectionInfo: ConnectionInfo
    ): WARequest {
        val header = prepareHeader(config).toString()
        val action = prepareImpressAction(config, action, connectionInfo).toString()

        return WARequest(header, action)
    }

    override fun createLocationChange(config: WAConfig): WARequest {
        val header = prepareHeader(config).toString()
        val action = prepareLocationAction(config).toString()

        return WARequest(header, action)
    }

    override fun createStartSession(
        config: WAConfig,
        data: Data,
        connectionInfo: ConnectionInfo
    ): WARequest {
        val header = prepareHeader(config).toString()
        // Start session converts the caller's Data to WAData before it becomes the action's data
        // object.
        val action = prepareStartSessionAction(config, WAData.convertData(data), connectionInfo).toString()

        return WARequest(header, action)
    }

    /**
     * The header holds only app name from config plus device, app and identifier values from
     * SznStats, so two requests built under the same SznStats state get identical headers.
     */
    open fun prepareHeader(config: WAConfig): JSONObject {
        val header = JSONObject()
        header.put("version", WA_VERSION)
        header.put("os", SznStats.platformString)
        header.put("os_version", SznStats.deviceInfo.osVersion)
        header.put("app", config.appName)
        header.put("app_version", SznStats.appVersion)
        header.put("device_type", SznStats.deviceInfo.basicDeviceType)
        header.put("device_model", SznStats.deviceInfo.deviceModel)
        header.put("device_id", SznStats.deviceInfo.deviceId)
        header.put("advertising_id", SznStats.advertisingId)
        header.put("install_id", SznStats.installId)
        return header
    }

    open fun prepareBaseAction(config: WAConfig): JSONObject {
        val jsonAction = JSONObject()
        // The timestamp is taken when the action is built, not when it is sent.
        jsonAction.put("create_tst", WARequestBuilder.formatTimestamp(System.currentTimeMillis()))

        // Each optional identifier is written only when set, so a null leaves the key out rather
        // than writing a JSON null; rus_id is stored as a number through toLong.
        val rusId = SznStats.rusId
        if (rusId != null) {
            jsonAction.put("rus_id", rusId.toLong())
        }

        val said = SznStats.said
        if (said != null) {
            jsonAction.put("said", said)
        }

        val euConsent = SznStats.euconsent
        if (euConsent != null) {
            jsonAction.put("euconsent_v2", euConsent)
        }

        // A fresh UUID is generated for every action built here.
        jsonAction.put("random", UUIDGenerator.generateUUID())

        val abTest = SznStats.abTest
        // The ab value is left out when it is an empty string.
        if (abTest.isNotEmpty()) {
            jsonAction.put("ab", abTest)
        }

        // The four location fields are written together, and only when SznStats.location is
        // non-null.
        SznStats.location?.let { location ->
            jsonAction.put("loc_source", location.provider)
            jsonAction.put("loc_lat", location.latitude)
            jsonAction.put("loc_lon", location.longitude)
            jsonAction.put("loc_accuracy", location.accuracy)
        }

        return jsonAction
    }

    open fun prepareConnectionChangeAction(
        config: WAConfig,
        connectionInfo: ConnectionInfo
    ): JSONObject {
        val jsonAction = prepareBaseAction(config)
        // A connection change goes out as a generic "event" action, and its specific type
        // "eConnectionChange" sits inside data.action.
        jsonAction.put("action", ACTION_EVENT)
        addCurrentImpressParams(jsonAction)

        val jsonData = JSONObject()
        jsonData.put("action", ACTION_CONNECTION_CHANGE)
        addConnectionInfo(jsonData, connectionInfo)

        jsonAction.put("data", jsonData)

        return jsonAction
    }

    open fun prepareEndSessionAction(
        config: WAConfig,
        data: WAData,
        connectionInfo: ConnectionInfo
    ): JSONObject {
        val jsonAction = prepareBaseAction(config)
        jsonAction.put("action", ACTION_END_SESSION)

        val jsonData = JSONObject(data)
        addConnectionInfo(jsonData, connectionInfo)
        jsonAction.put("data", jsonData)

        // The current impress params are read into this action before WAImpressParams.clear()
        // runs, so end_session carries the params as they stood before the clear.
        addCurrentImpressParams(jsonAction)
        WAImpressParams.clear()

        return jsonAction
    }

    open fun prepareErrorAction(
        config: WAConfig,
        action: ActionError,
        connectionInfo: ConnectionInfo
    ): JSONObject {
        val jsonAction = prepareBaseAction(config)
        jsonAction.put("action", ACTION_ERROR)
        addCurrentImpressParams(jsonAction)

        // The data object starts from WAData.getJsonData for this action and then gets connection
        // info; label and stack_trace are added only when non-empty.
        val jsonData = WAData.getJsonData(action)
        addConnectionInfo(jsonData, connectionInfo)

        if (!TextUtils.isEmpty(action.label)) {
            jsonData.put("label", action.label)
        }

        if (!TextUtils.isEmpty(action.stackTrace)) {
            jsonData.put("stack_trace", action.stackTrace)
        }

        jsonAction.put("data", jsonData)

        return jsonAction
    }

    open fun prepareEventAction(
        config: WAConfig,
        action: ActionEvent,
        connectionInfo: ConnectionInfo
    ): JSONObject {
        val jsonAction = prepareBaseAction(config)
        jsonAction.put("action", ACTION_EVENT)
        addCurrentImpressParams(jsonAction)

        val jsonData = WAData.getJsonData(action)
        addConnectionInfo(jsonData, connectionInfo)

        // When the event has a non-empty action name, put replaces any "action" key already
        // present in jsonData.
        if (!TextUtils.isEmpty(action.action)) {
            jsonData.put("action", action.action)
        }

        jsonAction.put("data", jsonData)

        return jsonAction
    }

    open fun prepareImpressAction(
        config: WAConfig,
        action: ActionImpress,
        connectionInfo: ConnectionInfo
    ): JSONObject {
        val jsonAction = prepareBaseAction(config)
        jsonAction.put("action", ACTION_IMPRESS)
        // Unlike the other actions, impress calls WAImpressParams.getNew with this view and url,
        // and the action carries the params that call returns rather than the current ones.
        addNewImpressParams(jsonAction, action.view, action.url)

        val jsonData = WAData.getJsonData(action)
        addConnectionInfo(jsonData, connectionInfo)

        if (!action.query.isNullOrEmpty()) {
            jsonData.put("query", action.query)
        }

        // Premises are joined with commas and the trailing comma is removed, so ["a","b"] gives
        // "a,b"; the isNotEmpty check ensures deleteCharAt always finds a comma to delete. A null
        // or empty list leaves the key out.
        action.premises?.let { premises ->
            if (premises.isNotEmpty()) {
                val sb = StringBuilder()
                action.premises?.forEach { premise ->
                    sb.append(premise)
                    sb.append(',')
                }
                sb.deleteCharAt(sb.length - 1)
                jsonData.put("premises", sb.toString())
            }
        }

        jsonAction.put("data", jsonData)

        return jsonAction
    }

    /**
     * A location action has no data object; its coordinates come only from the base fields.
     */
    open fun prepareLocationAction(config: WAConfig): JSONObject {
        val jsonAction = prepareBaseAction(config)
        jsonAction.put("action", ACTION_LOCATION)
        addCurrentImpressParams(jsonAction)

        return jsonAction
    }

    open fun prepareStartSessionAction(
        config: WAConfig,
        data: WAData,
        connectionInfo: ConnectionInfo
    ): JSONObject {
        val jsonAction = prepareBaseAction(config)

        val jsonData = JSONObject(data)
        addConnectionInfo(jsonData, connectionInfo)

        jsonAction.put("action", ACTION_START_SESSION)
        jsonAction.put("data", jsonData)

        addCurrentImpressParams(jsonAction)

        return jsonAction
    }

    /**
     * Only Cellular is lowercased, giving "cellular", and only Cellular may carry
     * connection_operator, which is added when operatorId is non-empty; any other type is written
     * as its enum constant name unchanged.
     */
    private fun addConnectionInfo(data: JSONObject, connectionInfo: ConnectionInfo) {
        if (connectionInfo.connectionType == Connectivity.ConnectionType.Cellular) {
            data.put(
                "connection_type",
                connectionInfo.connectionType.name.lowercase(Locale.US)
            )

            if (!TextUtils.isEmpty(connectionInfo.operatorId)) {
                data.put("connection_operator", connectionInfo.operatorId)
            }
        } else {
            data.put("connection_type", connectionInfo.connectionType.name)
        }
    }

    private fun addNewImpressParams(action: JSONObject, view: String, url: String?) {
        val impressParams = WAImpressParams.getNew(view, url)
        addImpressParams(action, impressParams)
    }

    private fun addCurrentImpressParams(action: JSONObject) {
        val impressParams = WAImpressParams.current
        addImpressParams(action, impressParams)
    }

    /**
     * Null params add nothing; view and url are skipped when null or empty, but id is written
     * whenever params exist.
     */
    private fun addImpressParams(action: JSONObject, impressParams: WAImpressParams?) {
        if (impressParams != null) {
            if (!impressParams.view.isNullOrEmpty()) {
                action.put("view", impressParams.view)
            }

            if (!impressParams.url.isNullOrEmpty()) {
                action.put("url", impressParams.url)
            }

            action.put("id", impressParams.id)
        }
    }

    companion object {
        /**
         * Sent as "version" in every header.
         */
        private const val WA_VERSION = "1.1"

        private const val ACTION_START_SESSION = "start_session"
        private const val ACTION_IMPRESS = "impress"
        private const val ACTION_EVENT = "event"
        private const val ACTION_ERROR = "error"
        private const val ACTION_LOCATION = "location"
        private const val ACTION_CONNECTION_CHANGE = "eConnectionChange"
        private const val ACTION_END_SESSION = "end_session"
    }
}
