package cz.obrirel.podcast.util.graphics

/** How light the dominant colour of an artwork is, which decides the gradient drawn behind it. */
enum class GradientBackgroundImageType {
    NORMAL,
    BRIGHT,
    DARK,
    WHITE
}
