/*
 * Backs a context menu for one podcast item. prepare selects the media and clears data fetched for
 * a different item. fetch attaches download and playlist observers, then loads episode detail,
 * like vote and channel concurrently. Results are written to private fields and published as a
 * ContextMenuState through a StateFlow, and refreshPlayerStateValue rebuilds that state after
 * dropping fetched data whose ids do not match the current media. The expected order is prepare,
 * then fetch, with reset detaching the LiveData observers; callLikeUp and callLikeNone send a vote
 * and store the vote that comes back.
 */
package cz.obrirel.podcast.compose.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import cz.obrirel.common.like.LikeQueryRequest
import cz.obrirel.common.like.model.CurrentVote
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.MediaDownloadsManager
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.model.MediaDownloadWrap
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.PodcastEpisodeDetailRequest
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuConfig
import cz.obrirel.podcast.compose.components.contextmenu.params.ContextMenuViewModelActions
import cz.obrirel.podcast.compose.components.contextmenu.params.IContextMenuViewModel
import cz.obrirel.podcast.compose.state.ContextMenuState
import cz.obrirel.podcast.compose.state.contextmenu.LikeVote
import cz.obrirel.podcast.compose.utils.toLikeVote
import cz.obrirel.podcast.compose.utils.toPlaybackManagerInfo
import cz.obrirel.podcast.request.ChannelDetailByEpisodeRequest
import cz.obrirel.podcast.request.PodcastLikeMutationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContextMenuViewModel : PlaybackManagerViewModel(), IContextMenuViewModel {

    /**
     * media is the item chosen by prepare; episode, channel and like hold results fetched for it
     * and reach the state only while their ids match it.
     */
    private var media: IBaseMediaModel? = null
    private var episode: PodcastEpisodeModel? = null
    private var channel: PodcastChannelModel? = null

    /**
     * Kept so that the same observers can be removed on the next fetch or in reset.
     */
    private var downloadsLD: LiveData<List<MediaDownloadWrap>>? = null
    private var playlistLD: LiveData<List<MediaOfflineWrap>>? = null
    private var overrideStatHitSource: String? = null

    /**
     * source reports the override given by the latest prepare, with a fallback when none was
     * given.
     */
    override val actions: ContextMenuViewModelActions = object : ContextMenuViewModelActions(this@ContextMenuViewModel) {
        override val source: String
            get() = this@ContextMenuViewModel.overrideStatHitSource ?: ""
    }

    /**
     * Seeded while media is still null, so the first state has no content info, episode, channel
     * or like.
     */
    private val _state: MutableStateFlow<ContextMenuState> = MutableStateFlow(this.getContextMenuState())

    override val state: StateFlow<ContextMenuState>
        get() = _state

    /**
     * Stays UNKNOWN until a like query or mutation returns a vote; prepare resets it when the
     * media changes.
     */
    private var like: LikeVote = LikeVote.UNKNOWN

    init {
        this.addPlaybackEventListener()
    }

    /**
     * Replaces the whole state, so values set earlier by partial copy updates are filtered again
     * by getContextMenuState.
     */
    override fun refreshPlayerStateValue() = _state.update { _ -> this.getContextMenuState() }
    /**
     * Position changes do not affect the menu state.
     */
    override fun updatePlayerStatePosition() = Unit

    override suspend fun fetch(context: Context, owner: LifecycleOwner, media: IBaseMediaModel) {

        // Removing the old registration first keeps a repeated fetch from attaching the observer
        // twice and refreshing twice per change.
        if (this.downloadsLD != null) {
            this.downloadsLD!!.removeObserver(this.downloadsObserver)
        }

        this.downloadsLD = MediaDownloadsManager.getInstance(context).downloadsObservable
        this.downloadsLD?.observe(owner, this.downloadsObserver)

        if (this.playlistLD != null) {
            this.playlistLD!!.removeObserver(this.playlistObserver)
        }

        this.playlistLD = MediaPlaylistManager.getInstance(context).getCurrentUserPlaylistObservable()
        this.playlistLD?.observe(owner, this.playlistObserver)

        withContext(Dispatchers.IO) {

            val episode = async {
                fetchEpisodeAndLike(context, media)
            }

            val channel = async {
                fetchChannel(context, media)
            }

            // Refreshing only after both requests finish makes the final state pass every fetched
            // value through the id checks.
            episode.await()
            channel.join()
            this@ContextMenuViewModel.refreshPlayerStateValue()
        }
    }

    /**
     * Leaves media, episode, channel and like in place, so a later prepare with the same mediaId
     * reuses them.
     */
    override fun reset() {
        this.overrideStatHitSource = null

        if (this.downloadsLD != null) {
            this.downloadsLD!!.removeObserver(this.downloadsObserver)
        }

        this.downloadsLD = null

        if (this.playlistLD != null) {
            this.playlistLD!!.removeObserver(this.playlistObserver)
        }

        this.playlistLD = null
    }

    override fun prepare(config: ContextMenuConfig) {
        this.overrideStatHitSource = config.overrideStatHitSource

        // Example: prepare with A, then A again keeps A's fetched data; prepare with B clears it
        // and publishes a state holding only B.
        if (this.media?.mediaId != config.media.mediaId) {
            this.media = config.media
            this.episode = null
            this.like = LikeVote.UNKNOWN
            this.channel = null

            refreshPlayerStateValue()
        }
    }


    private fun getContextMenuState(): ContextMenuState {
        // Fetched episode and like only apply while they belong to the current media
        val isContent = (this.episode?.mediaId == this.media?.mediaId
                && this.episode?.originId == this.media?.originId
                && this.media != null)

        val contentInfo = media?.let {
            this.playbackManager?.toPlaybackManagerInfo(it)
        }

        // Without matching fetched data, a media that is itself an episode still fills the episode
        // slot.
        var episode = (if (isContent) this.episode else null) ?: this.media as? PodcastEpisodeModel
        // A channel is shown only when its id equals the media's originId.
        var channel = if (this.channel?.id == this.media?.originId) this.channel else null
        var like = if (isContent) this.like else null

        return ContextMenuState(
            this.media,
            contentInfo,
            like,
            episode,
            channel
        )
    }

    private suspend fun fetchEpisodeAndLike(context: Context, media: IBaseMediaModel) {

        var episode: PodcastEpisodeModel? = if (media is PodcastEpisodeModel) {
            media
        } else {
            null
        }

        // The passed episode is reused only when its like button URL, discussion URL and permalink
        // are all present; if any one is missing, the detail is requested by mediaId.
        if (episode?.likeButtonUrl == null || episode.discussionUrl == null || episode.permalink == null) {
            episode = null
        }

        if (episode == null) {
            episode = PodcastEpisodeDetailRequest(context, media.mediaId).call().firstOrNull()
        }

        // With no episode, the like query is skipped as well.
        if (episode == null) {
            return
        }

        this.episode = episode
        this._state.update { st -> st.copy(episode = episode) }

        val likeUrl = episode.likeButtonUrl ?: return

        // Only the first emitted vote is used; a null result leaves like unchanged.
        val vote = LikeQueryRequest(context, listOf(likeUrl)).call().firstOrNull()

        if (vote != null) {
            this.like = vote.toLikeVote()
            this._state.update { st -> st.copy(like = this.like) }
        }
    }

    private suspend fun fetchChannel(context: Context, media: IBaseMediaModel) {
        // If no channel comes back, the previous one stays stored, and getContextMenuState drops
        // it unless its id matches the current originId.
        val channel = ChannelDetailByEpisodeRequest(context, media.mediaId)
            .call().firstOrNull()

        if (channel == null) {
            return
        }

        this.channel = channel
        this._state.update { st -> st.copy(channel = channel) }
    }

    override fun launchPendingAction(activity: IMediaServiceHandlingScreen) {
        this.actions.launchPendingAction(activity)
    }

    /**
     * Reads the LiveData's current value; returns false before fetch attaches it or before it has
     * a value. Matching is by mediaId only.
     */
    fun isInDownloads(episode: PodcastEpisodeModel): Boolean {
        val downloads = this.downloadsLD?.value ?: return false

        for (download in downloads) {
            if (download.media.mediaId == episode.mediaId) {
                return true
            }
        }

        return false
    }

    fun isInPlaylist(episode: IBaseMediaModel): Boolean {
        // Returns false until fetch has attached the playlist LiveData and it holds a value.
        val playlist = this.playlistLD?.value ?: return false

        for (item in playlist) {
            if (item.media.mediaId == episode.mediaId) {
                return true
            }
        }

        return false
    }

    fun callLikeUp(context: Context, likeUrl: String) {
        this.callLike(context, likeUrl, CurrentVote.UP)
    }

    fun callLikeNone(context: Context, likeUrl: String) {
        this.callLike(context, likeUrl, CurrentVote.NONE)
    }

    private fun callLike(context: Context, likeUrl: String, vote: CurrentVote) {
        // Runs in viewModelScope, so the request ends when the view model is cleared. The state
        // changes only when the mutation returns a vote, and it stores that returned vote rather
        // than the requested one.
        viewModelScope.launch(Dispatchers.IO) {

            val newVote = PodcastLikeMutationRequest(context, likeUrl, vote)
                .call().firstOrNull()

            if (newVote != null) {
                this@ContextMenuViewModel.like = newVote.toLikeVote()
                this@ContextMenuViewModel._state.update { st ->
                    st.copy(like = this@ContextMenuViewModel.like)
                }
            }
        }
    }

    /**
     * The emitted list is ignored, because isInDownloads and isInPlaylist read the LiveData values
     * directly; any change simply rebuilds the state.
     */
    private val downloadsObserver = Observer<List<MediaDownloadWrap>> { _ ->
        this.refreshPlayerStateValue()
    }

    private val playlistObserver = Observer<List<MediaOfflineWrap>> { _ ->
        this.refreshPlayerStateValue()
    }
}
