/*
 * Describes a button action and builds its path with the app language added as a lang query
 * parameter.
 */
package cz.obrirel.sbrowser.updatescreen.core

import cz.obrirel.sbrowser.helpers.LanguageHelper

data class Action(val name: LanguageText, val type: String?, val path: String?, val toastText: LanguageText?) {

    fun getLangUrl(): String? {
        return path?.let { "$it?lang=${LanguageHelper.getAppLanguage()}" }
    }
}
