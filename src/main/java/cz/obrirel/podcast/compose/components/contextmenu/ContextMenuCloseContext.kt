/*
 * Names the context menu's closing cases: episode, channel and default.
 */
package cz.obrirel.podcast.compose.components.contextmenu

enum class ContextMenuCloseContext { OPEN_EPISODE, OPEN_CHANNEL, DEFAULT }
