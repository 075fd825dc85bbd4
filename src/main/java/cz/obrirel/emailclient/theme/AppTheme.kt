/*
 * Lists the app themes, each linking a stored numeric id to a style resource and a dark-mode flag.
 */
package cz.obrirel.emailclient.theme

import androidx.annotation.StyleRes
import cz.obrirel.emailclient.R

enum class AppTheme(val themeId: Int, @StyleRes val themeRes: Int, val isDark: Boolean) {
    Default(0, R.style.EmailTheme, false),
    Light(7, R.style.EmailTheme_Light, false),
    Dark(1, R.style.EmailTheme_Dark, true),
    SBrowserLight(8, R.style.EmailTheme_Sbrowser_Light, false),
    SBrowserDark(9, R.style.EmailTheme_Sbrowser_Dark, true);

    companion object {
        /**
         * Turns a stored id back into a theme: 7 gives Light, while 0 or any unknown id, such as
         * 5, falls back to Default.
         */
        fun mapToEnum(themeId: Int): AppTheme = when (themeId) {
            7 -> Light
            1 -> Dark
            8 -> SBrowserLight
            9 -> SBrowserDark
            else -> Default
        }
    }
}
