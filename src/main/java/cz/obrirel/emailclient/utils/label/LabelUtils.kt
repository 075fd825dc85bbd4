/*
 * Turns label names into icons and localized names by looking up Android resources named after the
 * label, caching each answer in process-wide maps. It also converts label-to-action maps to and
 * from JSON keyed by stringified label ids, and builds picker rows from NLabel using both lookups.
 */
package cz.obrirel.emailclient.utils.label

import android.content.Context

import androidx.annotation.DrawableRes

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.menu.data.LabelType
import cz.obrirel.emailclient.menu.viewmodel.MenuLabelViewModel
import cz.obrirel.kommons.kexts.logE

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

object LabelUtils {
    private val labelIcons = HashMap<String, Int>()
    private val labelNames = HashMap<String, String>()

    @DrawableRes
    fun getLabelIcon(context: Context, name: String, type: LabelType): Int {
        // The name "marked" wins over the type, so either type with that name gets the marked
        // icon.
        if (name == "marked") {
            return R.drawable.ic_folder_marked
        }

        if (type == LabelType.Label) {
            return R.drawable.ic_label
        }

        val iconRes = labelIcons[name]
        if (iconRes != null) {
            return iconRes
        }

        val packageName = context.packageName
        val resources = context.resources
        val identifier = resources.getIdentifier("ic_folder_${name}", "drawable", packageName)

        // getIdentifier returns 0 when no drawable exists, e.g. "inbox" looks for ic_folder_inbox;
        // the fallback is cached too, so misses are not repeated.
        val folderIconRes = if (identifier > 0) identifier else R.drawable.ic_folder
        labelIcons[name] = folderIconRes
        return folderIconRes
    }

    fun getLabelName(context: Context, origName: String): String {
        // An empty cached value counts as a miss, so a name resolving to an empty string is looked
        // up on every call.
        var result = labelNames[origName] ?: ""

        if (result.isEmpty()) {
            val packageName = context.packageName
            val resources = context.resources
            val identifier = resources.getIdentifier("emailclient_label_$origName", "string", packageName)

            // Without a string resource emailclient_label_<name>, the raw name is shown.
            result = if (identifier == 0) origName else resources.getString(identifier)
            labelNames[origName] = result
        }

        return result
    }

    fun jsonToLabelActions(json: String): Map<Int, Int> {
        val map = HashMap<Int, Int>()

        if (json.isNotBlank()) {
            try {
                val jsonObject = JSONObject(json)
                val keys = jsonObject.keys()

                while (keys.hasNext()) {
                    val key = keys.next()
                    // A non-integer key or value throws; the catch logs it and returns the entries
                    // read before the failure, e.g. {"5":2} gives 5 to 2.
                    val labelId = key.toInt()
                    val value = jsonObject.getInt(key)
                    map[labelId] = value
                }
            } catch (e: Exception) {
                logE(e.toString())
                ErrorLogger.logException(e)
            }
        }

        return map
    }

    @Throws(JSONException::class)
    fun labelActionsToJson(labels: Map<Int, Int>): String {
        val jsonObject = JSONObject()

        for ((labelId, actionId) in labels) {
            jsonObject.put(labelId.toString(), actionId)
        }

        return jsonObject.toString()
    }

    fun getLabelIcon(context: Context, label: NLabel) =

        getLabelIcon(context, label.name, LabelType.from(label.type))

    /** The row a folder or label picker shows for [label], not yet selected. */
    fun toMenuLabelViewModel(context: Context, label: NLabel) = MenuLabelViewModel(
        label.remoteId,
        getLabelName(context, label.name),
        getLabelIcon(context, label),
        label.unreadMessageCount,
        label.type,
        label.argbColor,
        label.textARGBColor,
        label.isCustomLabel,
        false,
    )
}
