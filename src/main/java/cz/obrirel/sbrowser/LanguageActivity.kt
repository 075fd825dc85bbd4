package cz.obrirel.sbrowser

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens shown in the app's own language (onboarding, sync info). The language the
 * user picks ([cz.obrirel.sbrowser.helpers.LanguageHelper.setAppLanguage]) is AppCompat's
 * application locale, which AppCompat applies to each of its activities as it is created.
 */
abstract class LanguageActivity : AppCompatActivity()
