package cz.obrirel.kommons.kexts

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.StringRes

/** Convert [points] number to float representing number of pixels for the current device metrics. */
fun Context.dp(points: Int): Float = resources.displayMetrics.density * points

/** Resolve the color of the given theme [attr] attribute. */
fun Context.getThemeColor(
  @AttrRes attr: Int,
  resolveValue: Boolean = true
): Int {
  // If the attribute is not found, data keeps its default of 0.
  val typedValue = TypedValue()
  // With resolveValue false, data may hold a resource reference instead of the final color.
  theme.resolveAttribute(attr, typedValue, resolveValue)
  return typedValue.data
}

/** Get dimensions in pixels for given [dimenRes] dimension resource identifier. */
fun Context.px(dimenRes: Int) = resources.getDimensionPixelSize(dimenRes)

/** Shortcut for [Toast.LENGTH_SHORT] `Toast.makeText(context, message, LENGTH_SHORT).show`. */
fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
  Toast.makeText(this, message, duration).show()
}

/** Start the service given by [intent] as a foreground service. */
fun Context.startServiceInForeground(intent: Intent) {
  // This needs API 26, and the started service must call startForeground soon after it starts.
  this.startForegroundService(intent)
}

/** Shortcut for [Toast.LENGTH_SHORT] `Toast.makeText(context, message, LENGTH_SHORT).show`. */
fun Context.showToast(@StringRes message: Int, duration: Int = Toast.LENGTH_SHORT) {
  Toast.makeText(this, message, duration).show()
}
