/*
 * Converts between box layout names, setup dialog button ids, article counts and settings labels,
 * and stores the user's box order in shared preferences. setBoxOrder writes each box's feedId
 * under its position as the key. getBoxOrder(Context) reads those keys back in sequence from "0".
 * getBoxOrder(Context, boxes) sorts boxes by that stored order. When nothing is stored, it instead
 * passes the boxes to adHocBoxAsFirst, which lifts the covid19 and volby box types to the top.
 */
package cz.obrirel.sbrowser.nativehp

import android.content.Context
import android.content.SharedPreferences

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.model.UserResponse

internal object BoxUtils {

    private const val BOX_ORDER = "BoxOrder"

    private val NAME = "BoxUtilSharedPreferences"

    @JvmStatic
    fun getBoxLayoutTypeButtonId(@UserResponse.LayoutConfig type: String?): Int {
        return when (type) {
            "big" -> R.id.layout_dialog_box_setup_select_type_2
            "small" -> R.id.layout_dialog_box_setup_select_type_3
            "smallest" -> R.id.layout_dialog_box_setup_select_type_6
            "standard" -> R.id.layout_dialog_box_setup_select_type_1
            null -> R.id.layout_dialog_box_setup_select_type_2
            else -> throw IllegalStateException()
        }
    }

    @JvmStatic
    @UserResponse.LayoutConfig
    fun getBoxLayoutTypeButtonIdBoxLayoutType(viewId: Int): String {
        return when (viewId) {
            R.id.layout_dialog_box_setup_select_type_1 -> "standard"
            R.id.layout_dialog_box_setup_select_type_2 -> "big"
            R.id.layout_dialog_box_setup_select_type_3 -> "small"
            R.id.layout_dialog_box_setup_select_type_6 -> "smallest"
            else -> throw IllegalArgumentException()
        }
    }

    @JvmStatic
    fun getBoxLayoutTypeButtonIdIndex(viewId: Int): Int {
        return when (viewId) {
            R.id.layout_dialog_box_setup_select_type_1 -> 0
            R.id.layout_dialog_box_setup_select_type_2 -> 1
            R.id.layout_dialog_box_setup_select_type_3 -> 2
            R.id.layout_dialog_box_setup_select_type_6 -> 3
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Maps a [BoxLayoutTypes] value to the back end layout name
     */
    @JvmStatic
    fun getBoxLayoutBE(@BoxLayoutTypes type: Int): String {
        return when (type) {
            BoxLayoutTypes.Type.BIG -> "big"
            BoxLayoutTypes.Type.SMALL -> "small"
            BoxLayoutTypes.Type.SMALLEST -> "smallest"
            else -> "standard"
        }
    }

    @JvmStatic
    fun countId(input: UserResponse.Box): Int {
        return when(input.apiArticlesCount) {
            1 -> R.id.layout_dialog_box_setup_select_count_1
            2 -> R.id.layout_dialog_box_setup_select_count_2
            3 -> R.id.layout_dialog_box_setup_select_count_3
            4 -> R.id.layout_dialog_box_setup_select_count_4
            5 -> R.id.layout_dialog_box_setup_select_count_5
            6 -> R.id.layout_dialog_box_setup_select_count_6
            7 -> R.id.layout_dialog_box_setup_select_count_7
            8 -> R.id.layout_dialog_box_setup_select_count_8
            9 -> R.id.layout_dialog_box_setup_select_count_9
            // Anything outside 1..10 gives -1.
            10 -> R.id.layout_dialog_box_setup_select_count_10
            else -> -1
        }
    }

    @JvmStatic
    fun getSettingsTypes(context: Context, model: UserResponse.Box?): String {
        // Turns the box's layout name into a settings label; a null box, a null layout or an
        // unknown name all give "standard", and "small", for example, gives "economic".
        return when (model?.boxLayoutCfg) {
            "big" -> "generous"
            "smallest" -> "text-only"
            "small" -> "economic"
            else ->  "standard"
        }
    }

    @JvmStatic
    fun getBoxPreference(context: Context): SharedPreferences {
        // This preference file is separate from the BOX_ORDER file, so clearing the box order
        // leaves these values untouched.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    fun getBoxOrderPrefs(context: Context): SharedPreferences =
            context.getSharedPreferences(BOX_ORDER, Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoxOrder(context: Context, boxes: Collection<UserResponse.Box>):
            List<UserResponse.Box> {
        val output = ArrayList<UserResponse.Box>(
                boxes.size)

        // toSet drops duplicate boxes by equals before ordering, and handBA is the pool that
        // matched boxes are removed from.
        val handBA = boxes.toSet().toMutableList()
        val preferences = getBoxOrder(context)
        if (preferences.isEmpty()) {
            return adHocBoxAsFirst(handBA)
        } else {
            // For each stored feedId in turn, every remaining box with that feedId moves to
            // output; a stored id with no matching box is skipped.
            for (value in preferences) {
                val intValue = value.toInt()
                val iterator = handBA.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.feedId == intValue) {
                        output.add(next)
                        iterator.remove()
                    }
                }
            }

            // Boxes missing from the stored order keep their incoming order at the end, and
            // adHocBoxAsFirst is not applied on this path.
            if (!handBA.isEmpty()) {
                output.addAll(handBA)
            }

            return output
        }
    }

    @JvmStatic
    fun setBoxOrder(context: Context, boxes: Collection<UserResponse.Box>) {
        val prefs = getBoxOrderPrefs(context)
        val edit = prefs.edit()
        // Clearing first stops keys from a longer earlier list from surviving, because getBoxOrder
        // expects the keys to run from "0" up to the entry count minus 1.
        edit.clear()
        var index = 0
        for (box in boxes) {
            // Example: boxes with feedIds 7 and 3 are stored as "0" -> 7 and "1" -> 3.
            edit.putInt(index++.toString(), box.feedId)
        }
        edit.apply()
    }

    @JvmStatic
    fun getBoxOrder(context: Context): Collection<Int> {
        val output = ArrayList<Int>()
        val prefs = getBoxOrderPrefs(context)

        // Reads keys from "0" up to one less than the number of stored entries; a missing key
        // gives -1 and is skipped, so the feedId -1 can never be kept.
        for (index in 0 until prefs.all.size) {
            val value = prefs.getInt(index.toString(), -1); if (value
                    != -1) output.add(value)
        }

        return output
    }

    @JvmStatic
    fun adHocBoxAsFirst(models: MutableList<UserResponse.Box>): List<UserResponse.Box> {
        // list of type ids that we want promote and move them on fist place with this order one
        // after anoter. E.g Hp Boxes has
        // X
        // Covid 19
        // Elections
        // After adhoc prioritisation process, it will be
        // Elections
        // Covid 19
        // X.

        // this is first applyed Covid19, is at first place
        // After applied Elections it will be on first place, and covid one on second.
        val diff = 0

        // Each type that is found moves to index 0 in turn, so volby, which is handled last, ends
        // up first with covid19 second; only the first box of each type moves.
        for (adhocTypeId in listOf("covid19", "volby")) {
            val index = models.indexOfFirst { i -> i.typeId == adhocTypeId }
            if (index != -1) {
                models.add(diff, models.removeAt(index))
            }
        }

        // The passed list has already been reordered in place; the caller gets back a separate
        // copy.
        return models.toList()
    }
}
