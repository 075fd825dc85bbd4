/*
 * Holds measured width and height and derives layout classes: landscape when wider than tall, big
 * above 600.dp width, small below 700.dp height.
 */
package cz.obrirel.auth.app.onboarding.component

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Stable
class OnBoardingSizeConfig(
    val screenWidth: Dp,
    val screenHeight: Dp,
) {
    /**
     * A square screen counts as portrait.
     */
    fun isLandscape(): Boolean = screenWidth > screenHeight
    fun isBig(): Boolean = screenWidth > 600.dp
    fun isSmall(): Boolean = screenHeight < 700.dp
}
