/*
 * Chooses what the no-account onboarding area shows from resources. It shows a bullet list when
 * the bullet text array has entries, otherwise a single styled text, and otherwise nothing. The
 * sealed variants let callers handle all three cases exhaustively.
 */
package cz.obrirel.auth.app.onboarding.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.text.AnnotatedString
import cz.obrirel.auth.R
import cz.obrirel.auth.utils.annotatedStringResource

sealed interface NoAccountSection {

    data class Text(
        val text: AnnotatedString,
    ): NoAccountSection

    data class BulletPoints(
        val bulletPoints: List<BulletPoint>,
    ): NoAccountSection

    data object Nothing: NoAccountSection

    companion object {

        @Composable
        fun fromResources(): NoAccountSection {
            val texts: Array<String> = LocalResources.current.getStringArray(R.array.login_onboarding_no_account_bullet_text)

            // With no bullet texts, the single text resource is used, and a blank string yields
            // Nothing so no empty section is rendered.
            if (texts.isEmpty()) {
                val text: AnnotatedString = annotatedStringResource(R.string.login_onboarding_no_account_text)
                return if (text.isNotBlank()) Text(text) else Nothing
            }

            // BulletPoint.fromResources reads the same text array again and needs an icon array of
            // equal length.
            return BulletPoints(BulletPoint.fromResources())
        }
    }
}
