/*
 * Context helpers that read theme attributes, the app version name and the font scale.
 */
package cz.obrirel.emailclient.kexts

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.annotation.AttrRes

import cz.obrirel.emailclient.errorlogger.ErrorLogger

fun Context.getThemeColor(@AttrRes attr: Int, resolveValue: Boolean = true): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, resolveValue)
    return typedValue.data
}

fun Context.getThemeDrawable(@AttrRes attr: Int): Drawable? {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, false)
    // Because references are not resolved, data holds the attribute's raw reference, which is then
    // used as the drawable resource id.
    val drawableRes = typedValue.data
    return resources.getDrawable(drawableRes, theme)
}

val Context.appVersion: String
    get() {
        // Yields an empty string when no package info or version name is found.
        return packageManager.getPackageInfoCompat(packageName)?.versionName ?: ""
    }

val Context.fontScale: Float
    get() {
        return try {
            resources.configuration.fontScale
        } catch (e: Exception) {
            // Any failure is logged, and a scale of 1 (no enlargement) is returned.
            ErrorLogger.logException(e)
            1f
        }
    }
