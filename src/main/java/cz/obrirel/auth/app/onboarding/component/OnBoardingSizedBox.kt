/*
 * Measures the available space with BoxWithConstraints and hands content an OnBoardingSizeConfig
 * built from the maximum width and height.
 */
package cz.obrirel.auth.app.onboarding.component

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun OnBoardingSizedBox(
    modifier: Modifier = Modifier,
    content: @Composable (BoxWithConstraintsScope.(sizeConfig: OnBoardingSizeConfig) -> Unit),
) {
    BoxWithConstraints(modifier = modifier) {
        // Uses max constraints, so an unbounded parent yields Dp.Infinity here, making isBig true
        // and isSmall false.
        val sizeConfig = OnBoardingSizeConfig(
            maxWidth,
            maxHeight,
        )
        content(sizeConfig)
    }
}
