package cz.obrirel.podcast.util.graphics

/**
 * How light the dominant colour of an artwork is, which decides the gradient drawn behind it:
 * normal and white artwork share the [GradientBackgroundOverlay.NORMAL_WHITE] overlay.
 */
enum class GradientBackgroundImageType(val overlay: GradientBackgroundOverlay) {
    NORMAL(GradientBackgroundOverlay.NORMAL_WHITE),
    BRIGHT(GradientBackgroundOverlay.BRIGHT),
    DARK(GradientBackgroundOverlay.DARK),
    WHITE(GradientBackgroundOverlay.NORMAL_WHITE)
}
