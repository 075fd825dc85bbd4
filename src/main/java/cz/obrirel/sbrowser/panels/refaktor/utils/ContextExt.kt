/*
 * Follows ContextWrapper base contexts until it reaches the hosting AppCompatActivity, or returns
 * null when there is none.
 */
package cz.obrirel.sbrowser.panels.refaktor.utils

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity as HostActivity

fun Context.getActivity(): HostActivity? = when (this) {
    is HostActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}
