/*
 * Null fallback helper plus Serializable readers for Bundle and Intent that pick the API by
 * platform version.
 */
package cz.obrirel.sbrowser.extentions

import android.content.Intent
import android.os.Build
import android.os.Bundle

import java.io.Serializable

/**
 * The block runs only when the receiver is null.
 */
fun <R> R?.orElse(block: () -> R): R {
    if (this != null) {
        return this
    }

    return block()
}

inline fun <reified T: Serializable> Bundle.serializable(key: String): T? {
    // API 33 and later use the typed overload; older versions cast the result of the deprecated
    // untyped getter.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return getSerializable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        return getSerializable(key) as T?
    }
}

inline fun <reified T: Serializable> Intent.serializable(key: String): T? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return getSerializableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        return getSerializableExtra(key) as T?
    }
}
