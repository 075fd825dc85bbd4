/*
 * Wraps SharedPreferences with typed access for String, Int, Boolean, Float and Long. The reified
 * getValue picks the getter from the requested type, and setValue picks the putter from the
 * runtime type of the value.
 */
package cz.obrirel.inapppurchase.utils

import android.content.SharedPreferences
import androidx.core.content.edit

open class PreferenceHelper(val sharedPreferences: SharedPreferences) {

    private fun SharedPreferences.editInner(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = edit()
        operation(editor)
        editor.apply()
    }

    /**
     * Without a default, missing Int, Float and Long keys read as -1, Boolean as false and String
     * as null.
     */
    inline fun <reified T : Any> getValue(key: String, defaultValue: T? = null) = with(sharedPreferences) {
        val res : Any? = when (T::class) {
            String::class -> getString(key, defaultValue as? String)
            Int::class -> getInt(key, (defaultValue as? Int) ?: -1)
            Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false)
            Float::class -> getFloat(key, (defaultValue as? Float) ?: -1f)
            Long::class -> getLong(key, (defaultValue as? Long) ?: -1L)
            else -> throw IllegalStateException()
        }
        res as T?
    }

    fun setValue(key: String, value: Any?) = with(sharedPreferences) {
        // Any other type throws IllegalStateException, and each write is applied through the
        // androidx edit extension.
        when (value) {
            is String? -> edit { putString(key, value) }
            is Int -> edit { putInt(key, value) }
            is Boolean -> edit { putBoolean(key, value) }
            is Float -> edit { putFloat(key, value) }
            is Long -> edit { putLong(key, value) }
            else -> throw IllegalStateException()
        }
    }
}
