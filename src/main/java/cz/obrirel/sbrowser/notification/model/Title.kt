/*
 * Holds a title in Czech, English and Slovak, and getLocalizedTitle picks one by the lowercased
 * locale language, giving English for any other language.
 */
package cz.obrirel.sbrowser.notification.model

import androidx.compose.ui.text.intl.Locale

data class Title(
    val cs: String,
    val en: String,
    val sk: String
) {
    fun getLocalizedTitle(locale: Locale): String {
        return when (locale.language.lowercase()) {
            "cs" -> cs
            "sk" -> sk
            "en" -> en
            else -> en
        }
    }
}
