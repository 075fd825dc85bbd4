/*
 * Small shared helpers for density-based pixel conversion, Gson creation and view visibility.
 */
package cz.obrirel.inapppurchase

import android.content.Context
import android.util.TypedValue
import android.view.View
import com.google.gson.Gson
import kotlin.math.roundToInt

object PurchaseUtils {
    @JvmStatic
    fun convetrDpToPx(context: Context, valueDp: Float): Int {
        // Multiplies by display density, so 8dp at density 2.0 gives 16px; fractional results
        // round to the nearest pixel.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueDp, context.resources.displayMetrics).roundToInt()
    }

    @JvmStatic
    fun getGson() : Gson = Gson()

    @JvmStatic
    fun View.showOrHide(show: Boolean) {
        // Hidden views use GONE, so they take no layout space.
        visibility = if (show) {  View.VISIBLE } else {  View.GONE }
    }
}
