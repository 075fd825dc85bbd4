/*
 * Draws a circular account avatar loaded asynchronously from the account's avatar URL, with up to
 * three 16dp badges over its corners chosen by the account's premium, authorization and warning
 * flags. Each badge is pinned to a corner and shifted 4dp vertically so it overhangs the circle's
 * top or bottom edge.
 */
package cz.obrirel.auth.app.onboarding.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import cz.obrirel.auth.R
import cz.obrirel.auth.app.onboarding.model.AccountModel
import cz.obrirel.auth.app.onboarding.theme.OnBoardingTheme

@Composable
fun UserAvatar(
    modifier: Modifier = Modifier,
    account: AccountModel,
    size: Dp = 40.dp,
    contentDescription: String?,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopEnd,
    ) {
        // This color is painted behind the clipped image, so it fills the circle while the image
        // loads and whenever loading fails.
        val noProfilePicBg: Color = OnBoardingTheme.colorScheme.noProfilePicBg

        SubcomposeAsyncImage(
            model = account.avatarUrl,
            contentDescription = contentDescription,
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
                .background(noProfilePicBg),
            // on failure only the background is shown
            error = {},
        )

        // The premium badge goes top end, lifted 4dp above the circle.
        if (account.isPremium) {
            Image(
                painterResource(R.drawable.ic_premium),
                null,
                Modifier
                    .size(16.dp)
                    .align(Alignment.TopEnd)
                    .offset(y = (-4).dp),
            )
        }

        // The badge shows only for an unauthorized account, at the bottom end.
        if (!account.isAuthorized) {
            Image(
                painterResource(R.drawable.ic_unauthorized),
                null,
                Modifier
                    .size(16.dp)
                    .align(Alignment.BottomEnd)
                    .offset(y = 4.dp),
            )
        }

        // The warning badge takes the bottom-start corner, so it can show together with the
        // unauthorized badge without overlapping it.
        if (account.hasWarning) {
            Image(
                painterResource(R.drawable.ic_warning),
                null,
                Modifier
                    .size(16.dp)
                    .align(Alignment.BottomStart)
                    .offset(y = 4.dp),
            )
        }
    }
}
