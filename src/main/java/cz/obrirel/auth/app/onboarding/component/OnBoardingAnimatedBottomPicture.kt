/*
 * Shows a picture that slides up from the bottom of its slot once, after a delay. A saveable
 * Animatable holds progress from 0f to 1f, a LaunchedEffect drives it, and AnimatedAlignment reads
 * it through a lambda when the image is placed rather than during composition. The image's width
 * depends on the orientation reported by OnBoardingSizeConfig, and the whole image is pushed down
 * by half the screen height.
 */
package cz.obrirel.auth.app.onboarding.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.animation.core.FastOutSlowInEasing

@Composable
fun OnBoardingAnimatedBottomPicture(
    modifier: Modifier = Modifier,
    painter: Painter,
    sizeConfig: OnBoardingSizeConfig,
) {
    // Only the float value is saved, so after a restore the animation resumes from that value; one
    // that had reached 1f shows no visible replay.
    val animationProgress = rememberSaveable(
        saver = Saver<Animatable<Float, AnimationVector1D>, Float>(
            save = { it.value },
            restore = { Animatable(it) },
        ),
    ) { Animatable(0f) }

    // Keyed on the Animatable instance, so it runs again only when a new instance is created, not
    // on every recomposition.
    LaunchedEffect(animationProgress) {
        // Waits 800 ms, then eases to 1f over 600 ms, 1.4 s in total.
        animationProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 600,
                delayMillis = 800,
                easing = FastOutSlowInEasing,
            )
        )
    }

    Image(
        modifier = modifier
            .then(
                if (sizeConfig.isLandscape()) {
                    Modifier.fillMaxSize(1f)
                } else {
                    // In portrait the image is wider than the screen, e.g. 360.dp becomes 504.dp.
                    Modifier.width(sizeConfig.screenWidth * 1.4f)
                },
            )
            .offset(y = sizeConfig.screenHeight / 2),
        painter = painter,
        contentDescription = null,
        alignment = AnimatedAlignment { animationProgress.value },
        contentScale = ContentScale.Fit,
    )
}

/**
 * Moves [0f - 1f] the content from the bottom of the container
 */
@Stable
private class AnimatedAlignment(
    private val animationProgress: () -> Float,
) : Alignment {

    /**
     * Y ignores size.height; with space.height 1000, progress 0f gives y 1000 (content starts
     * below the slot), 0.5f gives 500 and 1f gives 0; X centers, e.g. (500 - 300) / 2 = 100, and
     * goes negative when content is wider than space.
     */
    override fun align(size: IntSize, space: IntSize, layoutDirection: LayoutDirection): IntOffset {
        val newBuffer =
            (space.height * animationProgress()).toInt() // space.height * progress
        val newOffsetY = space.height - newBuffer // space.height - newBuffer

        return IntOffset(
            ((space.width - size.width) / 2f).toInt(), // center X
            newOffsetY // end Y
        )
    }
}
