/*
 * Turns podcast UI actions and request timings into analytics events. Each public method creates
 * an ActionEvent through event() with a fixed action name and fills it with parameters, mostly
 * through the ActionEvent extension helpers at the end of the object. It then hands the event to
 * SznPodcastModule.hit. The helpers flatten episode, show and category models into key-value
 * parameters. They also read the login state from SznPodcastModule.loginLD, the only outside state
 * the object consults. The object declares nothing but constants, so any method can be called at
 * any time and in any order. Several action constants hold the same string, so those events differ
 * only in their parameters.
 */
package cz.obrirel.podcast.util

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.request.IRequestStatReporter
import cz.obrirel.common.stat.StatUtil
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.stats.ActionEvent

/**
 * Only an IDE spell-check inspection is silenced here; the annotation has no effect on the
 * compiled behaviour.
 */
@Suppress("SpellCheckingInspection")
object PodcastStatUtil : StatUtil(), IRequestStatReporter {

    /**
     * With SOURCE retention the annotation is dropped at compile time. Only its companion
     * constants matter at runtime, and they are inlined as plain strings wherever they are used.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Source {
        companion object {
            /**
             * MAXIPLAYER and PLAYER hold the same string "player", so an event tagged with either
             * carries an identical source value and the two cannot be told apart afterwards.
             */
            const val MAXIPLAYER = "player"
            /**
             * The player-prefixed values build compound sources that name a control inside the
             * player, for example the like or speed button.
             */
            const val MAXIPLAYER_LIKE = "player-like"
            const val MAXIPLAYER_ADD_PLAYLIST = "player-addToPlaylist"
            const val MAXIPLAYER_SPEED = "player-speed"
            const val MAXIPLAYER_LIST = "player-list"
            const val CATEGORY_DETAIL = "category-detail"
            /**
             * PLAYLIST_ADJUST is also passed as a fixed source by the playlist-adjust delete
             * methods, so callers of those methods never supply it themselves.
             */
            const val PLAYLIST_ADJUST = "playlist-adjust"
            const val DOWNLOADED_ADJUST = "downloaded-adjust"
            const val DOWNLOADED = "downloaded"
            const val EPISODE = "episodeDetail"
            const val MINIPLAYER = "miniplayer"
            const val PLAYLIST = "playlist"
            const val EDITORS_CHOICE = "editors-choice"
            const val CATEGORY_HP = "categoryHP"
            const val MOST_LISTENED = "most-listened"
            const val PLAYLIST_HP = "playlistHP"
            const val NEW_EPISODES = "new-episodes"
            const val SHOW_DETAIL_SUBSCRIBE = "show-detail-subscribe"
            const val PLAYER_MENU = "player-menu"
            const val SUBSCRIPTIONS = "subscribed"
            const val POPULAR = "popular"
            const val LAST_PLAYED = "lastPlayed"
            const val MOST_LISTENED_EPISODES = "most-listened-episodes"
            const val EPISODE_DETAIL = "episode-detail"
            const val EPISODE_DETAIL_OTHERS = "episode-detail-others"
            const val SEARCH = "search"
            const val SEARCH_SUGGEST = "search-suggest"
            const val SPECIFIC_CATEGORY = "specific-category"
            const val LONG_PRESS_CONTEXT_MENU = "long-press-context-menu"
            const val SHOW_DETAIL = "show-detail"
            const val WEB = "web"
            const val CONTINUE_LISTENING = "continue-listening"
            const val PLAYER = "player"
            const val SUGGESTED = "suggested"
            const val SIMILAR = "similar"
        }
    }

    /**
     * Groups the two sort directions expected as the order argument of
     * hitPodcastsShowDetailReorderClick. That argument is a plain String, so nothing forces
     * callers to use these values.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Order {
        companion object {
            /**
             * DESC is the string "desc" and ASC is "asc". Either one is written unchanged under
             * the order parameter.
             */
            const val DESC = "desc"
            const val ASC = "asc"
        }
    }

    /**
     * These are the parameter keys written into events. show-name and channelId are filled by
     * withEpisode, by withShow and directly by the first hitPodcastsShowClick overload, so several
     * paths produce the same keys.
     */
    private const val PARAM_CHANNEL_ID = "channelId"
    private const val PARAM_COUNT = "count"
    /**
     * The playlist and downloaded counts are written only by the logged-in branch of
     * hitPodcastsEpisodeStateClickWithCounts.
     */
    private const val PARAM_PLAYLIST_COUNT = "playlist-count"
    private const val PARAM_DOWNLOADED_COUNT = "downloaded-count"
    private const val PARAM_ORDER = "order"
    private const val PARAM_SOURCE = "source"
    private const val PARAM_SOURCE_SHOW = "source-show"
    private const val PARAM_SOURCE_EPISODE = "source-episode"
    private const val PARAM_SPEED = "speed"
    private const val PARAM_LOGGED = "logged"
    private const val PARAM_SHOW_NAME = "show-name"
    private const val PARAM_EPISODE_NAME = "episode-name"
    private const val PARAM_EPISODE_ID = "episode-id"
    private const val PARAM_INDEX = "index"
    private const val PARAM_CATEGORY_NAME = "category-name"
    private const val PARAM_STATE = "state"
    private const val PARAM_TYPE = "type"
    /**
     * These two keys are used only by reportRequestTime, to carry the request name and the time it
     * took.
     */
    private const val GRAPHQL_REQUEST = "graphql-request-name"
    private const val TIME_SPENT = "timespent"

    /**
     * These are the action names sent as each event's identity. Some strings appear under more
     * than one constant, so the constant chosen by a method does not always make its event unique.
     */
    private const val ACTION_HOMEPAGE_REFRESH_SWIPE = "podcasts-refresh-swipe"
    private const val ACTION_PODCASTS_EPISODE_DELETE_SWIPE = "podcasts-episode-delete-swipe"
    private const val ACTION_PODCASTS_EPISODE_DELETE_MENU_SHOW = "podcasts-episode-delete-menu-show"
    private const val ACTION_PODCASTS_PLAYLIST_ADJUST_CLICK = "podcasts-adjust-click"
    private const val ACTION_PODCASTS_PLAYLIST_ADJUST_CLOSE = "podcasts-adjust-close-click"
    private const val ACTION_PODCASTS_SHOW_ALL_CLICK = "podcasts-showAll-click"
    private const val ACTION_PODCASTS_MINIMALIZE = "podcasts-minimalize-player"
    private const val ACTION_PODCASTS_CATEGORY_CLICK = "podcasts-category-click"
    private const val ACTION_PODCASTS_SHOW_CLICK = "podcasts-show-click"
    private const val ACTION_PODCASTS_PLAYLIST_CLICK = "podcasts-playlist-click"
    private const val ACTION_PODCASTS_MORE_RECOMMENDED_CLICK = "podcasts-more-click"
    private const val ACTION_PODCASTS_EPISODE_CLICK = "podcasts-episode-click"
    /**
     * "podcasts-play-click" is shared with ACTION_PODCASTS_MINIPLAYER_PLAY_CLICK and
     * ACTION_PODCASTS_PLAYLIST_PLAY. Those events differ only by their source and episode
     * parameters.
     */
    private const val ACTION_PODCASTS_PLAY_CLICK = "podcasts-play-click"
    /**
     * "podcasts-pause-click" is shared with ACTION_PODCASTS_MINIPLAYER_PAUSE_CLICK and
     * ACTION_PODCASTS_PLAYLIST_PAUSE in the same way.
     */
    private const val ACTION_PODCASTS_PAUSE_CLICK = "podcasts-pause-click"
    private const val ACTION_PODCASTS_SHOW_SUBSCRIBE_CLICK = "podcasts-show-subscribe-click"
    private const val ACTION_PODCASTS_SHOW_UNSUBSCRIBE_CLICK = "podcasts-show-unsubscribe-click"
    private const val ACTION_PODCASTS_MINIPLAYER_CLOSE_CLICK = "podcasts-close-click"
    private const val ACTION_PODCASTS_MINIPLAYER_PAUSE_CLICK = "podcasts-pause-click"
    private const val ACTION_PODCASTS_MINIPLAYER_PLAY_CLICK = "podcasts-play-click"
    private const val ACTION_PODCASTS_MAXIPLAYER_OPEN = "podcasts-player-open"
    private const val ACTION_PODCASTS_DISCUSSION_CLICK = "podcasts-discussion-click"
    private const val ACTION_PODCASTS_EPISODE_COMMENTAREA_CLICK = "podcasts-episode-commentArea-click"
    private const val ACTION_PODCASTS_MENU_CLICK = "podcasts-menu-click"
    private const val ACTION_PODCASTS_EPISODE_SHARE_CLICK = "podcasts-episode-share-click"
    private const val ACTION_PODCASTS_LIKE_CLICK = "podcasts-like-click"
    private const val ACTION_PODCASTS_UNLIKE_CLICK = "podcasts-episode-unlike-click"
    private const val ACTION_PODCASTS_MAXIPLAYER_SWIPE_NEXT = "podcasts-nextEpisode-swipe"
    private const val ACTION_PODCASTS_MAXIPLAYER_SWIPE_PREV = "podcasts-previousEpisode-swipe"
    private const val ACTION_PODCASTS_EPISODE_PLAYLIST_CLICK = "podcasts-episode-playlist-click"
    /**
     * The download action string is repeated in ACTION_PODCASTS_EPISODE_LONGPRESS_DOWNLOAD and
     * ACTION_PODCASTS_CONTEXT_MENU_DOWNLOAD_CLICK. Downloads from the episode, the long-press menu
     * and the context menu therefore arrive under one name.
     */
    private const val ACTION_PODCASTS_EPISODE_DOWNLOAD_CLICK = "podcasts-episode-download-click"
    private const val ACTION_PODCASTS_EPISODE_MOVE = "podcasts-episode-move"
    private const val ACTION_PODCASTS_PLAYLIST_REMOVE = "podcasts-episode-remove-click"
    private const val ACTION_PODCASTS_EPISODE_LONGPRESS = "podcasts-episode-longpress"
    private const val ACTION_PODCASTS_EPISODE_LONGPRESS_DOWNLOAD = "podcasts-episode-download-click"
    private const val ACTION_PODCASTS_EPISODE_LONGPRESS_CANCEL = "podcasts-cancel-click"
    private const val ACTION_PODCASTS_EPISODE_LONGPRESS_TO_SHOW = "podcasts-toShow-click"
    private const val ACTION_PODCASTS_EPISODE_STATE_CLICK = "podcasts-episode-state-click"
    private const val ACTION_PODCASTS_SUGGESTED_SHOW_CLICK = "podcasts-suggestedShow-click"
    private const val ACTION_PODCASTS_REQUEST_TIME = "podcasts-url-request-time"
    private const val ACTION_PODCASTS_SHOW_DETAIL_PLAY_CLICK = "podcasts-show-play-click"
    private const val ACTION_PODCASTS_SHOW_DETAIL_PAUSE_CLICK = "podcasts-show-pause-click"
    private const val ACTION_PODCASTS_SHOW_DETAIL_REORDER_CLICK = "podcasts-changeOrder-click"
    private const val ACTION_PODCASTS_SHOW_DETAIL_SHARE_CLICK = "podcasts-show-share-click"
    /**
     * This constant and ACTION_PODCASTS_SHOW_MORE_TEXT_CLICK hold the same string. One is used
     * with a show model and the other with an episode model.
     */
    private const val ACTION_PODCASTS_SHOW_DETAIL_DESCRIPTION_MORE_CLICK = "podcasts-show-moreText-click"
    private const val ACTION_PODCASTS_SHOW_MORE_TEXT_CLICK = "podcasts-show-moreText-click"
    private const val ACTION_PODCASTS_PROMO_CLOSE_CLICK = "podcasts-promo-close-click"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_BACK_10S_CLICK = "podcasts-episode-back10-click"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_FORWARD_10S_CLICK = "podcasts-episode-forward10-click"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_PAUSE_CLICK = "podcasts-episode-pause-click"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_PLAY_CLICK = "podcasts-episode-play-click"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_SHARE_CLICK = "podcasts-episode-share-click"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_SPEED_CLICK = "podcasts-changeSpeed-click"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_SPEED_MENU_SHOW = "podcasts-changeSpeed-menu-show"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_PLAYLIST_CLICK = "podcasts-list-click"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_SPEED_MENU_BACK = "podcasts-changeSpeed-back-click"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_SPEED_MENU_CANCEL = "podcasts-changeSpeed-cancel-click"
    private const val ACTION_PODCASTS_EPISODE_DETAIL_SPEED_MENU_CONFIRM = "podcasts-changeSpeed-confirm-click"
    private const val ACTION_PODCASTS_LOGIN_DIALOG_SHOW = "podcasts-loginDialog-show"
    private const val ACTION_PODCASTS_LOGIN_DIALOG_BACK = "podcasts-loginDialog-back-click"
    private const val ACTION_PODCASTS_LOGIN_DIALOG_CANCEL = "podcasts-loginDialog-cancel-click"
    private const val ACTION_PODCASTS_LOGIN_DIALOG_CONFIRM = "podcasts-loginDialog-confirm-click"
    private const val ACTION_PODCASTS_PLAYER_LIST_CLOSE = "podcasts-player-list-close"
    private const val ACTION_PODCASTS_PLAYLIST_PLAY = "podcasts-play-click"
    private const val ACTION_PODCASTS_PLAYLIST_PAUSE = "podcasts-pause-click"
    private const val ACTION_PODCASTS_SEARCH_CLICK = "podcasts-searchbar-click"
    private const val ACTION_PODCASTS_REPLAY_CLICK = "podcasts-replay-click"
    private const val ACTION_PODCASTS_EPISODE_UNMARK = "podcasts-episode-unmark-click"
    private const val ACTION_PODCASTS_EPISODE_MARK = "podcasts-episode-mark-click"
    private const val ACTION_PODCASTS_EPISODE_MARK_LONGPRESS = "podcasts-episode-mark-longpress"
    private const val ACTION_PODCASTS_PLAYLIST_AUTO_REMOVE_ON = "podcasts-auto-remove-on"
    private const val ACTION_PODCASTS_PLAYLIST_AUTO_REMOVE_OFF = "podcasts-auto-remove-off"
    private const val ACTION_PODCASTS_PLAYLIST_DOWNLOAD_WIFI_ON = "podcasts-download-wifi-on"
    private const val ACTION_PODCASTS_PLAYLIST_DOWNLOAD_WIFI_OFF = "podcasts-download-wifi-off"
    private const val ACTION_PODCASTS_PLAYLIST_DOWNLOAD_ALL_ON = "podcasts-download-all-on"
    private const val ACTION_PODCASTS_PLAYLIST_DOWNLOAD_ALL_OFF = "podcasts-download-all-off"
    private const val ACTION_PODCASTS_PLAYLIST_SETTINGS_OPEN = "podcasts-playlist-settings-open"
    private const val ACTION_PODCASTS_PLAYLIST_SETTINGS_CLOSE = "podcasts-playlist-settings-close"
    private const val ACTION_PODCASTS_PLAYLIST_ADJUST_DELETE_MENU_BACK = "podcasts-adjust-delete-menu-back-click"
    private const val ACTION_PODCASTS_PLAYLIST_ADJUST_DELETE_MENU_CANCEL = "podcasts-adjust-delete-menu-cancel"
    private const val ACTION_PODCASTS_PLAYLIST_ADJUST_DELETE_MENU_CONFIRM = "podcasts-adjust-delete-menu-confirm-click"
    private const val ACTION_PODCASTS_PLAYLIST_ADJUST_DELETE_MENU_SHOW = "podcasts-adjust-delete-menu-show"
    private const val ACTION_PODCASTS_PLAYLIST_ADJUST_DELETE = "podcasts-adjust-delete-click"
    private const val ACTION_PODCASTS_EPISODE_DELETE_MENU_BACK = "podcasts-episode-delete-back-click"
    private const val ACTION_PODCASTS_EPISODE_DELETE_MENU_CANCEL = "podcasts-episode-delete-cancel-click"
    private const val ACTION_PODCASTS_EPISODE_DELETE_MENU_CONFIRM = "podcasts-episode-delete-confirm-click"
    private const val ACTION_PODCASTS_ADVERT_OPEN_CLICK = "podcasts-advert-open-click"
    private const val ACTION_PODCASTS_ADVERT_SKIP_CLICK = "podcasts-advert-skip-click"
    private const val ACTION_PODCASTS_DOWNLOAD_DATA_DIALOG_ANYTIME = "podcasts-autoDownload-click"
    private const val ACTION_PODCASTS_DOWNLOAD_DATA_DIALOG_WIFI_ONLY = "podcasts-onlyWifiDownload-click"
    private const val ACTION_PODCASTS_DOWNLOAD_DATA_DIALOG_NEVER = "podcasts-neverDownload-click"
    /**
     * The context-menu constants reuse the strings of the matching episode, show, playlist,
     * discussion, share, like and download actions. Context-menu events are identified by the
     * source parameter their callers pass.
     */
    private const val ACTION_PODCASTS_CONTEXT_MENU_EPISODE_CLICK = "podcasts-episode-click"
    private const val ACTION_PODCASTS_CONTEXT_MENU_SHOW_CLICK = "podcasts-show-click"
    private const val ACTION_PODCASTS_CONTEXT_MENU_PLAYLIST_CLICK = "podcasts-episode-playlist-click"
    private const val ACTION_PODCASTS_CONTEXT_MENU_DISCUSSION_CLICK = "podcasts-discussion-click"
    private const val ACTION_PODCASTS_CONTEXT_MENU_SHARE_CLICK = "podcasts-episode-share-click"
    private const val ACTION_PODCASTS_CONTEXT_MENU_LIKE_CLICK = "podcasts-like-click"
    private const val ACTION_PODCASTS_CONTEXT_MENU_DOWNLOAD_CLICK = "podcasts-episode-download-click"
    private const val ACTION_PODCASTS_CONTEXT_MENU_PLAYER_CLOSE_CLICK = "podcasts-player-close-click"

    /**
     * Records how long one request took under the request-time action. The requestName is written
     * under the GraphQL request key and requestTime under the timespent key, with the logged flag
     * added. The unit of requestTime is whatever the caller measured; this method passes it on
     * unchanged.
     */
    override fun reportRequestTime(requestName: String, requestTime: Long) {
        // The pattern used throughout: apply runs the parameter helpers with the new event as
        // receiver and returns that same event, and let then hands it to SznPodcastModule.hit.
        // Parameters are therefore always complete before the hit is sent.
        event(ACTION_PODCASTS_REQUEST_TIME).apply {
            addParam(GRAPHQL_REQUEST, requestName)
            addParam(TIME_SPENT, requestTime)
            withLoginStatus()
        }.let { SznPodcastModule.hit(it) }
    }

    /**
     *
     * Hits
     *
     */

    fun hitHomepageRefresh() {
        // This event carries no parameters at all, not even a source or the logged flag.
        SznPodcastModule.hit(
            event(ACTION_HOMEPAGE_REFRESH_SWIPE)
        )
    }

    fun hitPodcastsEpisodeDeleteSwipe(
        source: String,
        episode: IBaseMediaModel?,
    ) {
        // Reports an episode removed by swiping. The source and the episode fields are both added;
        // when episode is null, withEpisode adds nothing.
        event(ACTION_PODCASTS_EPISODE_DELETE_SWIPE).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    /**
     * The delete-menu methods send show, back, cancel and confirm events that all carry the same
     * source and episode parameters, so one menu interaction can be matched across its events.
     */
    fun hitPodcastDeleteMenuShow(
        source: String,
        episode: IBaseMediaModel?,
    ) {
        event(ACTION_PODCASTS_EPISODE_DELETE_MENU_SHOW).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastDeleteMenuBack(
        source: String,
        episode: IBaseMediaModel?,
    ) {
        event(ACTION_PODCASTS_EPISODE_DELETE_MENU_BACK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastDeleteMenuCancel(
        source: String,
        episode: IBaseMediaModel?,
    ) {
        event(ACTION_PODCASTS_EPISODE_DELETE_MENU_CANCEL).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastDeleteMenuConfirm(
        source: String,
        episode: IBaseMediaModel?,
    ) {
        event(ACTION_PODCASTS_EPISODE_DELETE_MENU_CONFIRM).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastPlaylistAdjustClick() {
        // The source is fixed to the playlist screen here, unlike most methods, where the caller
        // passes it in.
        event(ACTION_PODCASTS_PLAYLIST_ADJUST_CLICK).apply {
            withSource(Source.PLAYLIST)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastPlaylistAdjustDelete() {
        // Adjust-mode actions use the fixed PLAYLIST_ADJUST source. Entering and closing adjust
        // mode, at 263 and 279, are tagged with the plain PLAYLIST source instead.
        event(ACTION_PODCASTS_PLAYLIST_ADJUST_DELETE).apply {
            withSource(Source.PLAYLIST_ADJUST)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastPlaylistAdjustClose() {
        event(ACTION_PODCASTS_PLAYLIST_ADJUST_CLOSE).apply {
            withSource(Source.PLAYLIST)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastPlaylistAdjustDeleteMenuShow() {
        event(ACTION_PODCASTS_PLAYLIST_ADJUST_DELETE_MENU_SHOW).apply {
            withSource(Source.PLAYLIST_ADJUST)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastPlaylistAdjustDeleteMenuBackClick() {
        event(ACTION_PODCASTS_PLAYLIST_ADJUST_DELETE_MENU_BACK).apply {
            withSource(Source.PLAYLIST_ADJUST)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastPlaylistAdjustDeleteMenuCancelClick() {
        event(ACTION_PODCASTS_PLAYLIST_ADJUST_DELETE_MENU_CANCEL).apply {
            withSource(Source.PLAYLIST_ADJUST)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    /**
     * count is the number of items confirmed for deletion, written under the generic count key.
     * For example, confirming three selected episodes sends count=3 with source playlist-adjust.
     */
    fun hitPodcastPlaylistAdjustDeleteMenuConfirmClick(count: Int) {
        event(ACTION_PODCASTS_PLAYLIST_ADJUST_DELETE_MENU_CONFIRM).apply {
            withSource(Source.PLAYLIST_ADJUST)
            addParam(PARAM_COUNT, count)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsCategoryClick(
        source: String,
        category: IMediaContainerModel? = null,
        show: IMediaContainerModel? = null,
    ) {
        // Only the category title is added for the category, and only when category is non-null.
        // When a show is also given, its name and channelId are added after the logged flag.
        event(ACTION_PODCASTS_CATEGORY_CLICK).apply {
            withSource(source)
            withCategory(category)
            withLoginStatus()
            withShow(show)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeClick(
        source: String,
        episode: IBaseMediaModel?,
        category: IMediaContainerModel? = null,
        index: Int? = null,
        sourceEpisode: String? = null,
        sourceShow: String? = null,
    ) {
        // withIndex adds nothing when index is null. The category adds only its title.
        event(ACTION_PODCASTS_EPISODE_CLICK).apply {
            withSource(source)
            withCategory(category)
            withIndex(index)
            withLoginStatus()
            withEpisode(episode)
            // sourceEpisode and sourceShow go straight to addParam even when null, unlike
            // withIndex, which skips a null. How addParam handles a null value decides whether
            // these keys appear.
            addParam(PARAM_SOURCE_EPISODE, sourceEpisode)
            addParam(PARAM_SOURCE_SHOW, sourceShow)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastGoToPlaylistClick() {
        // This event carries no parameters; the playlist click is sent with its action name only.
        event(ACTION_PODCASTS_PLAYLIST_CLICK).let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsReplayClick(
        media: IBaseMediaModel?,
        source: String?,
        sourceEpisode: String?,
        sourceShow: String?
    ) {
        // Here source is nullable, and withSource accepts only a non-null String, so the value is
        // written with addParam directly under the same source key.
        event(ACTION_PODCASTS_REPLAY_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_SOURCE_EPISODE, sourceEpisode)
            addParam(PARAM_SOURCE_SHOW, sourceShow)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDetailSpeedClick(
        source: String,
        episode: IBaseMediaModel?
    ) {
        // A single call sends two events in order: first the speed button click, then the speed
        // menu being shown. Both carry the same source and episode parameters.
        event(ACTION_PODCASTS_EPISODE_DETAIL_SPEED_CLICK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
        event(ACTION_PODCASTS_EPISODE_DETAIL_SPEED_MENU_SHOW).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDetailSpeedBack(
        source: String,
        episode: IBaseMediaModel?
    ) {
        event(ACTION_PODCASTS_EPISODE_DETAIL_SPEED_MENU_BACK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDetailSpeedCancel(
        source: String,
        episode: IBaseMediaModel?
    ) {
        event(ACTION_PODCASTS_EPISODE_DETAIL_SPEED_MENU_CANCEL).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDetailSpeedConfirm(
        source: String,
        episode: IBaseMediaModel?,
        speed: Float
    ) {
        // speed is written as the raw Float the caller passes, for example 1.5 for
        // one-and-a-half-times playback, next to the source and episode fields.
        event(ACTION_PODCASTS_EPISODE_DETAIL_SPEED_MENU_CONFIRM).apply {
            withSource(source)
            withEpisode(episode)
            addParam(PARAM_SPEED, speed)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsLoginDialogShow(
        source: String,
        media: IBaseMediaModel? = null,
        show: IMediaContainerModel? = null
    ) {
        // media and show both default to null, and each helper skips a null model. With both
        // present, withEpisode and then withShow write show-name and channelId, so the event
        // receives those keys twice; how addParam treats a repeated key decides the outcome.
        event(ACTION_PODCASTS_LOGIN_DIALOG_SHOW).apply {
            withSource(source)
            withEpisode(media)
            withShow(show)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsLoginDialogBack(
        source: String,
        media: IBaseMediaModel? = null,
        show: IMediaContainerModel? = null
    ) {
        event(ACTION_PODCASTS_LOGIN_DIALOG_BACK).apply {
            withSource(source)
            withEpisode(media)
            withShow(show)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsLoginDialogCancel(
        source: String,
        media: IBaseMediaModel? = null,
        show: IMediaContainerModel? = null
    ) {
        event(ACTION_PODCASTS_LOGIN_DIALOG_CANCEL).apply {
            withSource(source)
            withEpisode(media)
            withShow(show)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsLoginDialogConfirm(
        source: String,
        media: IBaseMediaModel? = null,
        show: IMediaContainerModel? = null
    ) {
        event(ACTION_PODCASTS_LOGIN_DIALOG_CONFIRM).apply {
            withSource(source)
            withEpisode(media)
            withShow(show)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    /**
     * Reports the player being minimised, with the source and the current episode.
     */
    fun hitPodcastsMinimalize(source: String, episode: IBaseMediaModel?) {
        event(ACTION_PODCASTS_MINIMALIZE).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsPreviousEpisodeSwipe(
        source: String,
        episode: IBaseMediaModel?
    ) {
        // The previous and next swipe events differ only by action name. Both attach the source
        // and the episode being left or reached, as chosen by the caller.
        event(ACTION_PODCASTS_MAXIPLAYER_SWIPE_PREV).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsNextEpisodeSwipe(
        source: String,
        episode: IBaseMediaModel?
    ) {
        event(ACTION_PODCASTS_MAXIPLAYER_SWIPE_NEXT).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsMiniplayerPause(
        source: String,
        episode: IBaseMediaModel?
    ) {
        // The miniplayer play, pause and close methods add the episode before the source. Play and
        // pause share their action strings with other play and pause events.
        event(ACTION_PODCASTS_MINIPLAYER_PAUSE_CLICK).apply {
            withEpisode(episode)
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsMiniplayerPlay(source: String, episode: IBaseMediaModel?) {
        event(ACTION_PODCASTS_MINIPLAYER_PLAY_CLICK).apply {
            withEpisode(episode)
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsMiniplayerClose(source: String, episode: IBaseMediaModel?) {
        event(ACTION_PODCASTS_MINIPLAYER_CLOSE_CLICK).apply {
            withEpisode(episode)
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsPlayerListClose() {
        // The player list close, playlist settings open and playlist settings close events carry
        // no parameters.
        event(ACTION_PODCASTS_PLAYER_LIST_CLOSE).let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsPlaylistSettingsOpen() {
        event(ACTION_PODCASTS_PLAYLIST_SETTINGS_OPEN).let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsPlaylistSettingsClose() {
        event(ACTION_PODCASTS_PLAYLIST_SETTINGS_CLOSE).let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastPlaylistPlay(source: String) {
        // Uses the same play action string as the miniplayer and episode play events, so only the
        // source distinguishes a playlist play.
        event(ACTION_PODCASTS_PLAYLIST_PLAY).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastPlaylistPause(source: String) {
        event(ACTION_PODCASTS_PLAYLIST_PAUSE).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastPlaylistAutoRemoveOn(source: String) {
        // Each setting toggle has separate on and off actions instead of one action with a state
        // parameter. Callers must pick the method that matches the new value.
        event(ACTION_PODCASTS_PLAYLIST_AUTO_REMOVE_ON).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastPlaylistAutoRemoveOff(source: String) {
        event(ACTION_PODCASTS_PLAYLIST_AUTO_REMOVE_OFF).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastDownloadWifiOn(source: String) {
        event(ACTION_PODCASTS_PLAYLIST_DOWNLOAD_WIFI_ON).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastDownloadWifiOff(source: String) {
        event(ACTION_PODCASTS_PLAYLIST_DOWNLOAD_WIFI_OFF).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastDownloadAllOn(source: String) {
        event(ACTION_PODCASTS_PLAYLIST_DOWNLOAD_ALL_ON).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastDownloadAllOff(source: String) {
        event(ACTION_PODCASTS_PLAYLIST_DOWNLOAD_ALL_OFF).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastShowAll(
        source: String,
        category: IMediaContainerModel? = null,
        categoryIndex: Int? = null
    ) {
        // categoryIndex is written under the generic index key through withIndex, so it appears
        // only when it is non-null.
        event(ACTION_PODCASTS_SHOW_ALL_CLICK).apply {
            withSource(source)
            withCategory(category)
            withIndex(categoryIndex)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastMoreRecommended(source: String) {
        event(ACTION_PODCASTS_MORE_RECOMMENDED_CLICK).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsSuggestedShowClick(
        source: String,
        show: IMediaContainerModel,
        index: Int
    ) {
        // show and index are non-null here, so the show fields and the index are always present.
        // The index is added with addParam directly rather than through withIndex.
        event(ACTION_PODCASTS_SUGGESTED_SHOW_CLICK).apply {
            withSource(source)
            withShow(show)
            addParam(PARAM_INDEX, index)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowClick(
        source: String,
        showName: String,
        channelID: String?,
        index: Int? = null,
        episodeName: String? = null,
    ) {
        // This overload takes plain strings instead of models. showName and channelID are written
        // as given, channelID even when null, while index and episodeName are added only when they
        // are non-null.
        event(ACTION_PODCASTS_SHOW_CLICK).apply {
            withSource(source)
            addParam(PARAM_SHOW_NAME, showName)
            addParam(PARAM_CHANNEL_ID, channelID)
            index?.let { addParam(PARAM_INDEX, index) }
            episodeName?.let { addParam(PARAM_EPISODE_NAME, episodeName) }
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowClick(
        source: String,
        episode: IBaseMediaModel?
    ) {
        // This overload is chosen for a (String, IBaseMediaModel?) argument order. It takes the
        // show name and channelId from the episode's origin fields and adds the logged flag.
        event(ACTION_PODCASTS_SHOW_CLICK).apply {
            withSource(source)
            withEpisode(episode)
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowClick(media: IBaseMediaModel?, source: String) {
        // This overload is chosen for a (IBaseMediaModel?, String) argument order. It carries the
        // same episode fields as the one above but no logged flag, so which overload a caller hits
        // changes the parameter set.
        event(ACTION_PODCASTS_SHOW_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowDetailPlayClick(
        source: String,
        show: IMediaContainerModel?
    ) {
        // Show-detail events take the show model, so show-name and channelId come from the
        // container fields and no episode fields are added.
        event(ACTION_PODCASTS_SHOW_DETAIL_PLAY_CLICK).apply {
            withShow(show)
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowDetailPauseClick(
        source: String,
        show: IMediaContainerModel?
    ) {
        event(ACTION_PODCASTS_SHOW_DETAIL_PAUSE_CLICK).apply {
            withShow(show)
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowDetailReorderClick(
        source: String,
        show: IMediaContainerModel?,
        order: String
    ) {
        // order is expected to be one of the Order constants. For example, switching to oldest
        // first would send order=asc together with the show fields and the source.
        event(ACTION_PODCASTS_SHOW_DETAIL_REORDER_CLICK).apply {
            withShow(show)
            withSource(source)
            addParam(PARAM_ORDER, order)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowDetailShareClick(
        source: String,
        show: IMediaContainerModel?
    ) {
        event(ACTION_PODCASTS_SHOW_DETAIL_SHARE_CLICK).apply {
            withSource(source)
            withShow(show)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowDetailDescriptionMoreClick(
        source: String,
        show: IMediaContainerModel?
    ) {
        // This event shares its action string with hitPodcastsShowMoreTextClick, but it attaches
        // show fields where that method attaches episode fields.
        event(ACTION_PODCASTS_SHOW_DETAIL_DESCRIPTION_MORE_CLICK).apply {
            withShow(show)
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowSubscribeClick(
        source: String,
        show: IMediaContainerModel?
    ) {
        // Subscribe and unsubscribe add the logged flag, so each event records whether the user
        // was signed in when they acted.
        event(ACTION_PODCASTS_SHOW_SUBSCRIBE_CLICK).apply {
            withSource(source)
            withShow(show)
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowUnsubscribeClick(
        source: String,
        show: IMediaContainerModel?
    ) {
        event(ACTION_PODCASTS_SHOW_UNSUBSCRIBE_CLICK).apply {
            withSource(source)
            withShow(show)
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsPlayClick(
        media: IBaseMediaModel?,
        source: String?,
        sourceEpisode: String?,
        sourceShow: String?
    ) {
        // The four-argument overload accepts a nullable source and writes it and the two origin
        // hints with addParam directly. The two-argument overload below writes only the episode
        // and the source.
        event(ACTION_PODCASTS_PLAY_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_SOURCE_EPISODE, sourceEpisode)
            addParam(PARAM_SOURCE_SHOW, sourceShow)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsPlayClick(media: IBaseMediaModel?, source: String) {
        event(ACTION_PODCASTS_PLAY_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsPauseClick(
        media: IBaseMediaModel?,
        source: String?,
        sourceEpisode: String?,
        sourceShow: String?
    ) {
        // Like the play overloads, the two pause variants differ only in whether the
        // source-episode and source-show keys are written.
        event(ACTION_PODCASTS_PAUSE_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_SOURCE_EPISODE, sourceEpisode)
            addParam(PARAM_SOURCE_SHOW, sourceShow)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsPauseClick(media: IBaseMediaModel?, source: String) {
        event(ACTION_PODCASTS_PAUSE_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsMaxiPlayerOpen(episode: IBaseMediaModel?) {
        // Opening the full player carries only the episode fields, with no source.
        event(ACTION_PODCASTS_MAXIPLAYER_OPEN).apply {
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsDiscussionClick(media: IBaseMediaModel?, source: String) {
        event(ACTION_PODCASTS_DISCUSSION_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowMoreTextClick(media: IBaseMediaModel?, source: String) {
        // The episode model is used here, so show-name and channelId come from the episode's
        // origin fields.
        event(ACTION_PODCASTS_SHOW_MORE_TEXT_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsMenuClick(source: String, media: IBaseMediaModel?) {
        event(ACTION_PODCASTS_MENU_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsSendClick(media: IBaseMediaModel?, source: String) {
        // This method reports under the comment-area action, with the episode and the source.
        event(ACTION_PODCASTS_EPISODE_COMMENTAREA_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodePlaylistClick(
        media: IBaseMediaModel?,
        source: String,
        type: Boolean
    ) {
        // type is a Boolean written under the type key; the caller decides what true and false
        // stand for in this action.
        event(ACTION_PODCASTS_EPISODE_PLAYLIST_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_TYPE, type)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeRemoveClick(
        source: String,
        episode: IBaseMediaModel
    ) {
        // episode is non-null here, so the episode-id, name, show-name and channelId fields are
        // always present on this event.
        event(ACTION_PODCASTS_PLAYLIST_REMOVE).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeMove(source: String) {
        // Only the source is sent; the moved episode and its new position are not part of this
        // event.
        event(ACTION_PODCASTS_EPISODE_MOVE).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDownloadClick(
        media: IBaseMediaModel?,
        source: String,
        type: Boolean
    ) {
        // The first download overload adds a Boolean type and writes the source with addParam. The
        // second, at 945, takes a non-null episode and has no type key.
        event(ACTION_PODCASTS_EPISODE_DOWNLOAD_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_TYPE, type)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDownloadClick(
        source: String,
        episode: IBaseMediaModel
    ) {
        event(ACTION_PODCASTS_EPISODE_DOWNLOAD_CLICK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDetailPlaylistClick(
        source: String,
        episode: IBaseMediaModel?
    ) {
        event(ACTION_PODCASTS_EPISODE_DETAIL_PLAYLIST_CLICK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDetailBack10sClick(
        source: String,
        episode: IBaseMediaModel?
    ) {
        // The episode-detail control events (seek back, seek forward, pause, play, share) all
        // follow the same shape: source first, then the episode fields.
        event(ACTION_PODCASTS_EPISODE_DETAIL_BACK_10S_CLICK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDetailForward10sClick(
        source: String,
        episode: IBaseMediaModel?
    ) {
        event(ACTION_PODCASTS_EPISODE_DETAIL_FORWARD_10S_CLICK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDetailPauseClick(
        source: String,
        episode: IBaseMediaModel?
    ) {
        event(ACTION_PODCASTS_EPISODE_DETAIL_PAUSE_CLICK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDetailPlayClick(
        source: String,
        episode: IBaseMediaModel?
    ) {
        event(ACTION_PODCASTS_EPISODE_DETAIL_PLAY_CLICK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeDetailShareClick(
        source: String,
        episode: IBaseMediaModel?
    ) {
        event(ACTION_PODCASTS_EPISODE_DETAIL_SHARE_CLICK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeShareClick(
        media: IBaseMediaModel?,
        source: String
    ) {
        // This event uses the same action string as hitPodcastsEpisodeDetailShareClick but adds
        // the episode before the source.
        event(ACTION_PODCASTS_EPISODE_SHARE_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsLikeClick(
        media: IBaseMediaModel?,
        source: String,
        type: Boolean
    ) {
        // The like overloads differ in content. This one adds a Boolean type and no logged flag;
        // the one at 1055 adds the logged flag and no type.
        event(ACTION_PODCASTS_LIKE_CLICK).apply {
            withEpisode(media)
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_TYPE, type)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsLikeClick(
        source: String,
        episode: IBaseMediaModel?
    ) {
        event(ACTION_PODCASTS_LIKE_CLICK).apply {
            withSource(source)
            withEpisode(episode)
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsUnlikeClick(
        source: String,
        episode: IBaseMediaModel?
    ) {
        // The unlike action string is shaped differently from the like string, so likes and
        // unlikes arrive as separate actions rather than one action with a type.
        event(ACTION_PODCASTS_UNLIKE_CLICK).apply {
            withSource(source)
            withEpisode(episode)
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeStateClick(
        source: String,
        episode: IBaseMediaModel?,
        state: String?,
    ) {
        event(ACTION_PODCASTS_EPISODE_STATE_CLICK).apply {
            withSource(source)
            // The state string goes to addParam even when null, and the logged flag is read at the
            // moment the event is built.
            addParam(PARAM_STATE, state)
            withEpisode(episode)
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    // Counts are reported only for a logged-in user
    fun hitPodcastsEpisodeStateClickWithCounts(
        source: String,
        episode: IBaseMediaModel?,
        state: String?,
        playlistCount: Int,
        downloadedCount: Int
    ) {
        // A null loginLD value counts as logged out. In that case the work is passed to
        // hitPodcastsEpisodeStateClick, so the event lacks both count keys and its logged flag is
        // false.
        if (SznPodcastModule.loginLD.value == null) {
            hitPodcastsEpisodeStateClick(source, episode, state)
        } else {
            // Logged-in example: with playlistCount 3 and downloadedCount 1, the event carries
            // state, playlist-count=3, downloaded-count=1, the episode fields and logged=true,
            // assuming loginLD does not change between the two reads.
            event(ACTION_PODCASTS_EPISODE_STATE_CLICK).apply {
                withSource(source)
                addParam(PARAM_STATE, state)
                addParam(PARAM_PLAYLIST_COUNT, playlistCount)
                addParam(PARAM_DOWNLOADED_COUNT, downloadedCount)
                withEpisode(episode)
                withLoginStatus()
            }.let {
                SznPodcastModule.hit(it)
            }
        }
    }

    fun hitPodcastsEpisodeMarkClick(source: String) {
        // The mark, mark-long-press and unmark events carry only the source; no episode is
        // attached.
        event(ACTION_PODCASTS_EPISODE_MARK).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeMarkLongPress(source: String) {
        event(ACTION_PODCASTS_EPISODE_MARK_LONGPRESS).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsEpisodeUnmarkClick(source: String) {
        event(ACTION_PODCASTS_EPISODE_UNMARK).apply {
            withSource(source)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsSearchClick() {
        event(ACTION_PODCASTS_SEARCH_CLICK).let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsShowAllClick(
        source: String,
        showName: String,
        episodeName: String
    ) {
        // This uses the same action as hitPodcastShowAll but sends show and episode names as plain
        // strings instead of category fields, so the two callers give the action different
        // parameter sets.
        event(ACTION_PODCASTS_SHOW_ALL_CLICK).apply {
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_SHOW_NAME, showName)
            addParam(PARAM_EPISODE_NAME, episodeName)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsPromoCloseClick() {
        // The promo close event is sent with its action name only.
        event(ACTION_PODCASTS_PROMO_CLOSE_CLICK).let {
            SznPodcastModule.hit(it)
        }
    }

    /**
     * Hit on episode long press
     */
    fun hitPodcastsEpisodeLongpress(source: String, episode: IBaseMediaModel?) {
        // All four long-press methods attach the same parameters: source, episode fields and
        // logged flag. Events from one menu can therefore be lined up by episode-id.
        event(ACTION_PODCASTS_EPISODE_LONGPRESS).apply {
            withSource(source)
            withEpisode(episode)
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    /**
     * Hit on the download item of the episode long press menu
     */
    fun hitPodcastsEpisodeLongpressDownload(source: String, episode: IBaseMediaModel?) {
        // This long-press download shares its action string with the other download events, so
        // only the source tells where it came from.
        event(ACTION_PODCASTS_EPISODE_LONGPRESS_DOWNLOAD).apply {
            withSource(source)
            withEpisode(episode)
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    /**
     * Hit on the go-to-show item of the episode long press menu
     */
    fun hitPodcastsEpisodeLongpressToShow(source: String, episode: IBaseMediaModel?) {
        event(ACTION_PODCASTS_EPISODE_LONGPRESS_TO_SHOW).apply {
            withSource(source)
            withEpisode(episode)
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    /**
     * Hit on the cancel item of the episode long press menu
     */
    fun hitPodcastsEpisodeLongpressCancel(source: String, episode: IBaseMediaModel?) {
        event(ACTION_PODCASTS_EPISODE_LONGPRESS_CANCEL).apply {
            withSource(source)
            withEpisode(episode)
            withLoginStatus()
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsAdvertOpenClick(source: String, episode: IBaseMediaModel?) {
        // The advert open and skip events attach the episode playing when the advert appeared,
        // along with the source.
        event(ACTION_PODCASTS_ADVERT_OPEN_CLICK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsAdvertSkipClick(source: String, episode: IBaseMediaModel?) {
        event(ACTION_PODCASTS_ADVERT_SKIP_CLICK).apply {
            withSource(source)
            withEpisode(episode)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsDownloadDataDialogAnytime() {
        // The three data-dialog choices are told apart only by action name; none of them carries
        // any parameters.
        event(ACTION_PODCASTS_DOWNLOAD_DATA_DIALOG_ANYTIME).let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsDownloadDataDialogWifiOnly() {
        event(ACTION_PODCASTS_DOWNLOAD_DATA_DIALOG_WIFI_ONLY).let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitPodcastsDownloadDataDialogNever() {
        event(ACTION_PODCASTS_DOWNLOAD_DATA_DIALOG_NEVER).let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitContextMenuEpisodeDetail(source: String?, media: IBaseMediaModel?) {
        // Context-menu methods accept a nullable source, so they write it with addParam directly
        // and then add the episode fields.
        event(ACTION_PODCASTS_CONTEXT_MENU_EPISODE_CLICK).apply {
            addParam(PARAM_SOURCE, source)
            withEpisode(media)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitContextMenuShowDetail(source: String?, media: IBaseMediaModel?) {
        event(ACTION_PODCASTS_CONTEXT_MENU_SHOW_CLICK).apply {
            addParam(PARAM_SOURCE, source)
            withEpisode(media)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitContextMenuPlaylist(source: String?, type: Boolean, media: IBaseMediaModel?) {
        // type is the Boolean the context menu passes for the playlist, like and download items,
        // written under the type key.
        event(ACTION_PODCASTS_CONTEXT_MENU_PLAYLIST_CLICK).apply {
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_TYPE, type)
            withEpisode(media)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitContextMenuDiscussion(source: String?, media: IBaseMediaModel?) {
        event(ACTION_PODCASTS_CONTEXT_MENU_DISCUSSION_CLICK).apply {
            addParam(PARAM_SOURCE, source)
            withEpisode(media)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitContextMenuShare(source: String?, media: IBaseMediaModel?) {
        event(ACTION_PODCASTS_CONTEXT_MENU_SHARE_CLICK).apply {
            addParam(PARAM_SOURCE, source)
            withEpisode(media)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitContextMenuLike(source: String?, type: Boolean, media: IBaseMediaModel?) {
        event(ACTION_PODCASTS_CONTEXT_MENU_LIKE_CLICK).apply {
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_TYPE, type)
            withEpisode(media)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitContextMenuDownload(source: String?, type: Boolean, media: IBaseMediaModel?) {
        event(ACTION_PODCASTS_CONTEXT_MENU_DOWNLOAD_CLICK).apply {
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_TYPE, type)
            withEpisode(media)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    fun hitContextMenuPlayerClose(source: String?, media: IBaseMediaModel?) {
        // Closing the player from the context menu uses its own action string, unlike the other
        // context-menu items, which reuse existing ones.
        event(ACTION_PODCASTS_CONTEXT_MENU_PLAYER_CLOSE_CLICK).apply {
            addParam(PARAM_SOURCE, source)
            withEpisode(media)
        }.let {
            SznPodcastModule.hit(it)
        }
    }

    /**
     *
     * Utility methods
     *
     */

    fun ActionEvent.withCategory(category: IMediaContainerModel?) {
        // Only the category title is taken, under category-name; a null category adds nothing.
        category?.let {
            addParam(PARAM_CATEGORY_NAME, it.containerTitle)
        }
    }

    /**
     * These helpers are member extensions of the object. Inside the apply blocks above, the event
     * is the receiver and the object is the outer scope, so both are in reach. Callers elsewhere
     * need the object in scope to use them.
     */
    fun ActionEvent.withSource(source: String) {
        addParam(PARAM_SOURCE, source)
    }

    /**
     * A non-null episode adds four keys from its own and its origin's fields. For example, an
     * episode with mediaId e1, mediaTitle Intro, originTitle Talk and originId c7 adds
     * episode-id=e1, episode-name=Intro, show-name=Talk and channelId=c7.
     */
    fun ActionEvent.withEpisode(
        episode: IBaseMediaModel?
    ) {
        episode?.also {
            addParam(PARAM_EPISODE_ID, it.mediaId)
            addParam(PARAM_EPISODE_NAME, it.mediaTitle)
            addParam(PARAM_SHOW_NAME, it.originTitle)
            addParam(PARAM_CHANNEL_ID, it.originId)
        }
    }

    /**
     * A non-null show writes the same show-name and channelId keys as withEpisode, taken from the
     * container's title and id; a null show adds nothing.
     */
    fun ActionEvent.withShow(show: IMediaContainerModel?) {
        show?.also {
            addParam(PARAM_SHOW_NAME, it.containerTitle)
            addParam(PARAM_CHANNEL_ID, it.containerId)
        }
    }

    /**
     * The flag is true exactly when loginLD currently holds a non-null value. It is read each time
     * an event is built, so it reflects the login state at that moment.
     */
    fun ActionEvent.withLoginStatus() {
        addParam(PARAM_LOGGED, SznPodcastModule.loginLD.value != null)
    }

    /**
     * A null index adds no key, so events without a position leave the index parameter out rather
     * than sending a placeholder.
     */
    fun ActionEvent.withIndex(index: Int?) {
        index?.also {
            addParam(PARAM_INDEX, it)
        }
    }
}
