/*
 * Lists the podcast module's screens, each paired with a constant string key, for example HOMEPAGE
 * with podcastHP.
 */
package cz.obrirel.podcast

enum class SznPodcastModuleScreen(val key: String) {
    HOMEPAGE("podcastHP"),
    CATEGORY("podcastCategory"),
    SHOW("podcastShow"),
    PLAYLIST("podcastPlaylist"),
    EPISODE("podcastEpisode"),
    PLAYER("podcastPlayer"),
    SEARCH("podcastSearch"),
    SUBSCRIPTIONS("podcastSubscriptions"),
    POPULAR_CHANNELS("podcastPopularChannels"),
    DOWNLOADS("podcastDownloads"),
    /**
     * Unlike the entries above, the last three keys have no podcast prefix.
     */
    MOST_LISTENED("mostListened"),
    CONTINUE_LISTEN("continueListen"),
    EDITOR_CHOICE("editorChoice")
}
