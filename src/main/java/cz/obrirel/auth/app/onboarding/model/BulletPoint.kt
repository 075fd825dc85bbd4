/*
 * Builds the no-account onboarding bullets by pairing styled texts and icons from two parallel
 * array resources by index.
 */
package cz.obrirel.auth.app.onboarding.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.graphics.painter.Painter
import cz.obrirel.auth.R
import cz.obrirel.auth.utils.createTaggedString
import cz.obrirel.auth.utils.typedArrayResource

data class BulletPoint(
    val text: AnnotatedString,
    val icon: Painter,
) {
    companion object {
        @Composable
        fun fromResources(): List<BulletPoint> {
            val texts: Array<String> = LocalResources.current.getStringArray(R.array.login_onboarding_no_account_bullet_text)
            val icons: List<Int> = typedArrayResource(R.array.login_onboarding_no_account_bullet_icon)
            val resolvedTexts: List<AnnotatedString> = remember(texts) { texts.map { createTaggedString(it) } }

            // Texts and icons are matched by position, so the arrays must be the same length; a
            // mismatch throws IllegalArgumentException during composition.
            require(texts.size == icons.size)

            // painterResource is composable, so each painter is created here in composition; three
            // texts and three icons give three bullets in resource order.
            return Array(texts.size) { i ->
                BulletPoint(
                    resolvedTexts[i],
                    painterResource(icons[i]),
                )
            }.toList()
        }
    }
}
