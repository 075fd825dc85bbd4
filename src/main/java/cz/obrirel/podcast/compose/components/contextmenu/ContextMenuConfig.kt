/*
 * Bundles the media item, the place the menu was opened from, and an override for the stat hit
 * source.
 */
package cz.obrirel.podcast.compose.components.contextmenu

import cz.obrirel.common.media.model.IBaseMediaModel

data class ContextMenuConfig(
    val media: IBaseMediaModel,
    val openContext: OpenContext,
    val overrideStatHitSource: String,
) {
    enum class OpenContext {
        PLAYER,
        LONG_PRESS,
    }
}
