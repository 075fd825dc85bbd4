/*
 * Turns one update-screen template entry into display strings, styled text and media URLs. Each
 * localized getter goes through getTextByLanguage, which picks en or cz by the app language.
 * getStyledText renders the text as HTML and colours where the title first occurs in it.
 * getThemeUrl uses isVideo to choose between the image URL and a theme-specific video file.
 */
package cz.obrirel.sbrowser.updatescreen.core

import android.content.Context
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import cz.obrirel.sbrowser.helpers.LanguageHelper
import cz.obrirel.sbrowser.helpers.ThemeHelper

import java.util.Locale

data class TemplateData(val imgUrl: String?, val videoUrl: String?, val moreButton: Action?, val title: LanguageText, val text: LanguageText) {
    companion object {
        @JvmStatic
        fun getTextByLanguage(text: LanguageText): String {
            // Any app language other than "en" gets cz; for example "sk" returns text.cz.
            var textLang = if (LanguageHelper.getAppLanguage() == "en") {
                text.en
            } else {
                text.cz
            }

            // An empty English text falls back to cz, which may itself be empty.
            if (TextUtils.isEmpty(textLang)) {
                textLang = text.cz
            }

            return textLang
        }
    }

    @Suppress("DEPRECATION")
    private fun getStyledHtmlText(html: String): Spanned {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
    }

    fun getLocalizedActionName(): String {
        val actionName = (moreButton?.name) ?: LanguageText("", "", "")
        return getTextByLanguage(actionName)
    }

    fun getLocalizedText(): String {
        return getTextByLanguage(text)
    }

    fun getLocalizedTitle(): String {
        return getTextByLanguage(title)
    }

    fun getStyledText(highlightColor: Int): Spanned {
        val titleWord = getLocalizedTitle().lowercase(Locale.getDefault())
        val text = SpannableString(getStyledHtmlText(getLocalizedText()))
        // Search the rendered text so the span positions match it
        val pos = text.toString().indexOf(titleWord, ignoreCase = true)

        if (pos == -1) {
            return text
        }

        // The span is as long as the title; a title "news" found at 10 colours characters 10 to
        // 14.
        text.setSpan(ForegroundColorSpan(highlightColor), pos, pos + titleWord.length, Spanned.SPAN_POINT_MARK)
        return text
    }

    fun getThemeUrl(context: Context): String {
        if (!isVideo())
            return imgUrl ?: ""

        val theme = ThemeHelper.getAppTheme()
        // videoUrl is used as a prefix, so "v/" with the dark theme gives "v/dark.mp4"; the system
        // theme follows the device setting.
        return (videoUrl ?: "") + when (theme) {
            "system" -> {
                if (ThemeHelper.isSystemDarkTheme(context)) {
                    "dark.mp4"
                } else {
                    "light.mp4"
                }
            }
            "dark" -> "dark.mp4"
            else -> "light.mp4"
        }
    }

    fun getUrl(): String {
        // Unlike getThemeUrl, the image URL wins here even when a video is set.
        return imgUrl ?: videoUrl ?: ""
    }

    fun isVideo(): Boolean {
        return !TextUtils.isEmpty(videoUrl)
    }
}
