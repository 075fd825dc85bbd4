package cz.obrirel.auth.app.onboarding.model

import android.util.TypedValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString

import cz.obrirel.auth.R
import cz.obrirel.auth.utils.annotatedStringResource
import cz.obrirel.auth.utils.resources

/**
 * Configuration for the OnBoarding screen.
 *
 * @property title Main headline text
 * @property subtitle Secondary description text
 * @property loginText Text of the login button
 * @property differentAccountText Label for the "Different account" entry
 * @property noAccountSection Configuration for the no-account section
 * @property bottomImage Optional image displayed at the bottom of the screen,
 *   or null to hide the image area
 * @property showCloseButton Whether the close button should be visible
 * @property forceLogin Whether login is forced. Default is false.
 */
data class OnBoardingScreenConfig(
    val title: AnnotatedString,
    val subtitle: AnnotatedString,
    val loginText: AnnotatedString,
    val differentAccountText: AnnotatedString,
    val noAccountSection: NoAccountSection,
    val bottomImage: Painter?,
    val showCloseButton: Boolean,
    val forceLogin: Boolean = false,
) {
    /**
     * fromResources never sets forceLogin, so it is always false here. showCloseButton comes from
     * a bool resource, so a resource overlay can change it without code changes.
     */
    companion object {
        /**
         * Creates an [OnBoardingScreenConfig] from the SDK's string, bool and drawable resources.
         */
        @Composable
        fun fromResources(): OnBoardingScreenConfig = OnBoardingScreenConfig(
            title = annotatedStringResource(
                id = R.string.login_onboarding_title,
            ),
            subtitle = annotatedStringResource(
                id = R.string.login_onboarding_subtitle,
            ),
            loginText = annotatedStringResource(
                id = R.string.login_onboarding_login_button,
            ),
            differentAccountText = annotatedStringResource(
                id = R.string.login_onboarding_different_account,
            ),
            noAccountSection = NoAccountSection.fromResources(),
            bottomImage = getBottomImagePainter(),
            showCloseButton = LocalResources.current.getBoolean(R.bool.login_onboarding_show_close_button),
        )
    }
}

/**
 * Loads the bottom image painter from resources, or returns null when the
 * resource does not resolve to a drawable file.
 */
@Composable
private fun getBottomImagePainter(): Painter? {
    // Resolving the drawable's value first lets a drawable defined as something other than a file
    // opt out of the bottom image instead of reaching painterResource.
    val resId = R.drawable.login_onboarding_bottom_image
    // remember keeps one TypedValue across recompositions; getValue overwrites it on each call, so
    // no stale data carries over.
    val tv = remember { TypedValue() }
    resources().getValue(resId, tv, true)
    // With resolveRefs true, string holds the file path only for file-backed drawables. Other
    // values leave it null, so the function returns null and the image area is hidden.
    return tv.string?.let {
        painterResource(resId)
    }
}
