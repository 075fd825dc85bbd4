/*
 * Hides the soft keyboard: the activity and view extensions each find a window token and pass it
 * to one private helper.
 */
@file:JvmName("AppUiKt")

package cz.obrirel.emailclient

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Closes soft keyboard for this activity
 */
fun Activity.closeKeyboard(): Boolean {
    val baseContext = this.baseContext
    val rootView = window.decorView.rootView
    return baseContext.closeKeyboard(rootView.windowToken)
}

/**
 * Closes soft keyboard for this view
 */
fun View.closeKeyboard(): Boolean = context.closeKeyboard(windowToken)

/**
 * Hides input for that window with no flags and returns the input method manager's result for the
 * request.
 */
private fun Context.closeKeyboard(windowToken: IBinder): Boolean =
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
