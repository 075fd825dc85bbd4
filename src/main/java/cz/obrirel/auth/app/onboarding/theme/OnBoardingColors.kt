package cz.obrirel.auth.app.onboarding.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import cz.obrirel.auth.R

/**
 * All theme colors for the OnBoarding screen.
 *
 * Loaded from the SDK's color resources.
 */
data class OnBoardingColors(
    /** Accent color */
    val accent: Color,
    /** Content color on top of [accent] */
    val onAccent: Color,
    /** Screen background color */
    val background: Color,
    /** Surface color */
    val surface: Color,
    /** First primary color */
    val primary1: Color,
    /** Second primary color */
    val primary2: Color,
    /** Third primary color */
    val primary3: Color,
    /** Secondary color */
    val secondary: Color,
    /** Anonymous avatar background color */
    val anonymousBg: Color,
    /** Anonymous avatar foreground color */
    val anonymousFg: Color,
    /** Background color behind missing profile pictures */
    val noProfilePicBg: Color,
    /** Text color for the unauthorized state */
    val unauthorizedText: Color,
    /** Button background color for the unauthorized state */
    val unauthorizedButtonBg: Color,
) {
    /**
     * Each property reads the R.color entry of the same name, so adding a property needs a
     * matching color resource or the build fails. Values are read during composition, so they
     * follow the current configuration, such as night mode, whenever the resources change.
     */
    companion object {
        @Composable
        fun fromResources(): OnBoardingColors = OnBoardingColors(
            accent = colorResource(R.color.login_onboarding_accent),
            onAccent = colorResource(R.color.login_onboarding_onAccent),
            background = colorResource(R.color.login_onboarding_background),
            surface = colorResource(R.color.login_onboarding_surface),
            primary1 = colorResource(R.color.login_onboarding_primary1),
            primary2 = colorResource(R.color.login_onboarding_primary2),
            primary3 = colorResource(R.color.login_onboarding_primary3),
            secondary = colorResource(R.color.login_onboarding_secondary),
            anonymousBg = colorResource(R.color.login_onboarding_anonymousBg),
            anonymousFg = colorResource(R.color.login_onboarding_anonymousFg),
            noProfilePicBg = colorResource(R.color.login_onboarding_noProfilePicBg),
            unauthorizedText = colorResource(R.color.login_onboarding_unauthorizedText),
            unauthorizedButtonBg = colorResource(R.color.login_onboarding_unauthorizedButtonBg),
        )
    }
}
