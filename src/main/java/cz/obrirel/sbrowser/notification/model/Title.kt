package cz.obrirel.sbrowser.notification.model

import unnamed.zf6

data class Title(
    val cs: String,
    val en: String,
    val sk: String
) {
    fun getLocalizedTitle(locale: zf6): String {
        // Only the language part is compared, case-insensitively; any other language falls back to
        // en.
        return when (locale.a.language.lowercase()) {
            "cs" -> cs
            "sk" -> sk
            "en" -> en
            else -> en
        }
    }
}
