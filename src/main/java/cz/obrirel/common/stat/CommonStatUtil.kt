/*
 * Builds analytics events for media downloads, playlist changes and mini player actions, and sends
 * each one at once. Each hit method gets a new action event from the inherited event(), which
 * turns on typed JSON output. It attaches its parameters under fixed names and passes the event to
 * hit(), which logs it through SznStats. StatUtil.with registers the WA and Firebase clients that
 * SznStats uses. The nested annotations list the string constants meant for the mini player
 * parameters.
 */
package cz.obrirel.common.stat

import androidx.annotation.StringDef

/**
 * As an object it is a single shared instance, so event keys and parameter names here are the same
 * for every caller.
 */
object CommonStatUtil : StatUtil() {

    /**
     * These values are the event names that reach the stats clients, so renaming one changes how
     * reports group the events.
     */
    private const val KEY_MEDIA_DOWNLOAD_START = "stahovani_start"
    private const val KEY_MEDIA_DOWNLOAD_FINISHED = "stahovani_dokonceno"
    private const val KEY_MEDIA_DOWNLOAD_DELETED = "stahovani_smazano"
    private const val KEY_MEDIA_ALL_DOWNLOADS_DELETED = "vsechna_stahovani_smazana"

    /**
     * The download and playlist events share the id, name and origin parameters and differ only in
     * which count parameter they carry.
     */
    private const val PARAM_MEDIA_ID = "id"
    private const val PARAM_MEDIA_NAME = "nazev"
    private const val PARAM_MEDIA_ORIGIN = "porad"
    private const val PARAM_MEDIA_DOWNLOADS_COUNT = "pocet_podcastu_stazene"
    private const val PARAM_MEDIA_PLAYLIST_COUNT = "pocet_podcastu_playlist"

    private const val KEY_MEDIA_PLAYLIST_ADD = "pridani_playlist"
    private const val KEY_MEDIA_PLAYLIST_REMOVE = "odebrani_playlist"

    private const val KEY_MINI_PLAYER = "mini_player"

    private const val PARAM_MINI_PLAYER_ACTION = "action"
    private const val PARAM_MINI_PLAYER_MEDIA_TYPE = "media_type"

    /**
     * Takes the same four arguments as the finished and start hits and differs from them only in
     * its event key.
     */
    fun hitMediaDownloadDelete(
        id: String,
        name: String,
        origin: String,
        downloadsCount: Int
    ) {
        val event = event(KEY_MEDIA_DOWNLOAD_DELETED).apply {
            addParam(PARAM_MEDIA_ID, id)
            addParam(PARAM_MEDIA_NAME, name)
            addParam(PARAM_MEDIA_ORIGIN, origin)
            addParam(PARAM_MEDIA_DOWNLOADS_COUNT, downloadsCount)
        }

        hit(event)
    }

    /**
     * Sends only the event key, with no media parameters.
     */
    fun hitMediaDownloadDeleteAll() {
        val event = event(KEY_MEDIA_ALL_DOWNLOADS_DELETED)

        hit(event)
    }

    fun hitMediaDownloadFinished(
        id: String,
        name: String,
        origin: String,
        downloadsCount: Int
    ) {
        val event = event(KEY_MEDIA_DOWNLOAD_FINISHED).apply {
            addParam(PARAM_MEDIA_ID, id)
            addParam(PARAM_MEDIA_NAME, name)
            addParam(PARAM_MEDIA_ORIGIN, origin)
            addParam(PARAM_MEDIA_DOWNLOADS_COUNT, downloadsCount)
        }

        hit(event)
    }

    fun hitMediaDownloadStart(
        id: String,
        name: String,
        origin: String,
        downloadsCount: Int
    ) {
        val event = event(KEY_MEDIA_DOWNLOAD_START).apply {
            addParam(PARAM_MEDIA_ID, id)
            addParam(PARAM_MEDIA_NAME, name)
            addParam(PARAM_MEDIA_ORIGIN, origin)
            addParam(PARAM_MEDIA_DOWNLOADS_COUNT, downloadsCount)
        }

        hit(event)
    }

    /**
     * The count goes under the playlist parameter name, not the downloads one, so the two counts
     * stay apart in reports.
     */
    fun hitMediaPlaylistAdd(
        id: String,
        name: String,
        origin: String,
        playlistCount: Int
    ) {
        val event = event(KEY_MEDIA_PLAYLIST_ADD).apply {
            addParam(PARAM_MEDIA_ID, id)
            addParam(PARAM_MEDIA_NAME, name)
            addParam(PARAM_MEDIA_ORIGIN, origin)
            addParam(PARAM_MEDIA_PLAYLIST_COUNT, playlistCount)
        }

        hit(event)
    }

    fun hitMediaPlaylistRemove(
        id: String,
        name: String,
        origin: String,
        playlistCount: Int
    ) {
        val event = event(KEY_MEDIA_PLAYLIST_REMOVE).apply {
            addParam(PARAM_MEDIA_ID, id)
            addParam(PARAM_MEDIA_NAME, name)
            addParam(PARAM_MEDIA_ORIGIN, origin)
            addParam(PARAM_MEDIA_PLAYLIST_COUNT, playlistCount)
        }

        hit(event)
    }

    /**
     * A null type is passed to addParam unchanged.
     */
    fun hitMiniPlayerAction(
        action: String,
        type: String?
    ) {
        val event = event(KEY_MINI_PLAYER).apply {
            addParam(PARAM_MINI_PLAYER_ACTION, action)
            addParam(PARAM_MINI_PLAYER_MEDIA_TYPE, type)
        }

        hit(event)
    }

    /**
     * Because retention is SOURCE, the annotation is dropped at compile time. StringDef lets lint
     * flag annotated String values that are not among the listed constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        MiniplayerActions.PARAM_MINI_PLAYER_PLAY,
        MiniplayerActions.PARAM_MINI_PLAYER_PAUSE,
        MiniplayerActions.PARAM_MINI_PLAYER_REWIND,
        MiniplayerActions.PARAM_MINI_PLAYER_FASTFWD,
        MiniplayerActions.PARAM_MINI_PLAYER_PREVIOUS,
        MiniplayerActions.PARAM_MINI_PLAYER_NEXT,
        MiniplayerActions.PARAM_MINI_PLAYER_EXIT,
    )
    annotation class MiniplayerActions {
        companion object {
            const val PARAM_MINI_PLAYER_PLAY = "play"
            const val PARAM_MINI_PLAYER_PAUSE = "pause"
            const val PARAM_MINI_PLAYER_REWIND = "rewind"
            const val PARAM_MINI_PLAYER_FASTFWD = "fast_forward"
            const val PARAM_MINI_PLAYER_PREVIOUS = "previous"
            const val PARAM_MINI_PLAYER_NEXT = "next"
            const val PARAM_MINI_PLAYER_EXIT = "exit"
        }
    }

    /**
     * Lists the two media type values, podcast and tts.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        MiniplayerType.PARAM_MINI_PLAYER_PODCAST,
        MiniplayerType.PARAM_MINI_PLAYER_TTS
    )
    annotation class MiniplayerType {
        companion object {
            const val PARAM_MINI_PLAYER_PODCAST = "podcast"
            const val PARAM_MINI_PLAYER_TTS = "tts"
        }
    }
}
