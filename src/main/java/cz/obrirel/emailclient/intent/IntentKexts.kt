/*
 * Adds a handled flag to any Intent, stored as a boolean extra that defaults to false.
 */
package cz.obrirel.emailclient.intent

import android.content.Intent

private const val KEY_INTENT_HANDLED = "IntentHandled"

var Intent.handled : Boolean
    get() = getBooleanExtra(KEY_INTENT_HANDLED, false)
    set(value) {
        putExtra(KEY_INTENT_HANDLED, value)
    }
