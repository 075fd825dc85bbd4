/*
 * Pairs a title and body text as Android string resource IDs.
 */
package cz.obrirel.emailclient.devicehelper

import androidx.annotation.StringRes

data class HelpMessage(@StringRes val title: Int, @StringRes val text: Int)
