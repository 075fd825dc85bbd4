/*
 * Names the two pages the player sheet can show: the player and the playlist.
 */
package cz.obrirel.podcast.compose.components.player

enum class PlayerSheetPage {
    PLAYER, PLAYLIST;
}
