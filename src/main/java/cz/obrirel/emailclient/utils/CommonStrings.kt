/*
 * Fetches localized placeholder texts for a missing recipient and a missing subject from app
 * resources through the given context.
 */
package cz.obrirel.emailclient.utils

import android.content.Context
import cz.obrirel.emailclient.R

class CommonStrings(private val context: Context) {

    fun getNoRecepient(): String {
        return context.getString(R.string.emailclient_txt_no_recipient)
    }

    fun getNoSubject(): String {
        return context.getString(R.string.emailclient_txt_no_subject)
    }
}
