/*
 * Holds three variants of one text; TemplateData.getTextByLanguage reads only en and cz.
 */
package cz.obrirel.sbrowser.updatescreen.core

data class LanguageText(val cz: String, val sk: String, val en: String)
