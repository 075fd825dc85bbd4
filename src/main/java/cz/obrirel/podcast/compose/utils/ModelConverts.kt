/*
 * Converts the playback manager and media models into immutable UI state for the player and the
 * context menu. toPlayerState combines base info and progress, and base info in turn combines the
 * ad and playback parts. Every builder reads the manager's properties at the moment it is called.
 * Wherever a media item is needed, the active playback is used first and the last played media
 * second.
 */
package cz.obrirel.podcast.compose.utils

import cz.obrirel.common.like.model.CurrentVote
import cz.obrirel.common.like.model.Vote
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.IMediaDownloadState
import cz.obrirel.podcast.compose.state.PlayerState
import cz.obrirel.podcast.compose.state.contextmenu.DownloadState
import cz.obrirel.podcast.compose.state.contextmenu.LikeVote
import cz.obrirel.podcast.compose.state.contextmenu.PlaybackManagerInfo
import cz.obrirel.podcast.compose.state.contextmenu.PlaylistState
import cz.obrirel.podcast.compose.state.player.Ad
import cz.obrirel.podcast.compose.state.player.BaseInfo
import cz.obrirel.podcast.compose.state.player.Media
import cz.obrirel.podcast.compose.state.player.Playback
import cz.obrirel.podcast.compose.state.player.Progress
import kotlinx.collections.immutable.toImmutableList
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

fun IMediaPlaybackManager.getActiveOrLastPlayedMedia(): IBaseMediaModel? =
    activePlayback ?: lastPlayedMedia

/**
 * This when has no else branch, so it compiles only while UP and NONE cover every CurrentVote; a
 * new value needs a branch here.
 */
fun Vote.toLikeVote(): LikeVote = when (currentVote) {
    CurrentVote.UP -> LikeVote.LIKED
    CurrentVote.NONE -> LikeVote.NOT_LIKED
}

fun IMediaPlaybackManager.toPlaybackManagerInfo(media: IBaseMediaModel): PlaybackManagerInfo {
    // Downloads are matched by mediaId and the first match wins. With no match, the state is READY
    // and the progress is 0.
    val downloadWrap = downloadsList.find { downloadWrap -> downloadWrap.media.mediaId == media.mediaId }
    return PlaybackManagerInfo(
        playlistState = if (isInUserPlaylist(media)) PlaylistState.IN_PLAYLIST else PlaylistState.NOT_IN_PLAYLIST,
        // Raw download state codes of the download wrap
        downloadState = when (downloadWrap?.downloadState) {
            IMediaDownloadState.STATE_OFFLINE -> DownloadState.COMPLETED

            // Errored and online items both map to READY, just like null and unknown codes in the
            // else branch.
            IMediaDownloadState.STATE_ERROR, IMediaDownloadState.STATE_ONLINE -> DownloadState.READY

            IMediaDownloadState.STATE_DOWNLOADING, IMediaDownloadState.STATE_PENDING, IMediaDownloadState.STATE_STOPPED -> DownloadState.IN_PROGRESS

            else -> DownloadState.READY
        },
        downloadProgress = downloadWrap?.downloadProgressPct?.let { value -> value.toFloat() / 100 } ?: 0f,
        isPlaying = isPlaying
    )
}

fun IMediaPlaybackManager.toPlayerState() = PlayerState(
    baseInfo = toPlayerStateBaseInfo(),
    progress = toPlayerStateProgress(),
)

fun IMediaPlaybackManager.toPlayerStateAd(): Ad {
    val position: Long = position
    val adModel = adModel
    val duration: Long = duration
    // With no ad model, both the counter and the progress are null.
    val (skipText, skipPercentage) = when {
        adModel != null -> {
            // Long.MIN_VALUE: no skip offset, count down to the end of the ad
            if (adModel.adSkipAfterMs == Long.MIN_VALUE) {
                // Example: duration 30000 and position 12400 give skipIn 17600, which rounds to 18
                // seconds, and progress about 0.41. If duration is 0, the NaN check gives 0.
                val skipIn = max(0, duration - position)
                (skipIn / 1000.0).roundToInt() to
                        ((position.toFloat() / duration).takeUnless { it.isNaN() } ?: 0f).coerceIn(0f, 1f)
            } else {
                // Example: skip offset 5000 and position 3200 give 1.8, which rounds up to 2
                // seconds, and progress 0.64. Past the offset, the counter clamps to 0 and the
                // progress clamps to 1.
                ceil((adModel.adSkipAfterMs - position).toDouble() / 1000).toInt()
                    .coerceAtLeast(0) to
                        (position.toFloat() / adModel.adSkipAfterMs).coerceIn(0f, 1f)
            }
        }

        else -> null to null
    }
    return Ad(
        isPlayingAd = isPlayingAd(),
        skipCounterSec = skipText,
        skipProgressPercentage = skipPercentage
    )
}

fun IMediaPlaybackManager.toPlayerStateBaseInfo() = BaseInfo(
    ad = toPlayerStateAd(),
    playback = toPlayerStatePlayback(),
    isActive = isActivePlaybackManager,
    activePlayback = activePlayback,
)

/**
 * An empty queue becomes a one-item list of the active or last played media, and stays empty
 * if neither exists. isPlaying is null when only last played media exists. skipTimes keeps start
 * times of unplayed ads and drops ads without one.
 */
fun IMediaPlaybackManager.toPlayerStatePlayback() = Playback(
    queue = queue.map { it.toPlayerStateMedia() }
        .takeIf { it.isNotEmpty() }
        .orEmpty()
        .ifEmpty { listOfNotNull(getActiveOrLastPlayedMedia()?.toPlayerStateMedia()) }
        .toImmutableList(),
    activeMedia = getActiveOrLastPlayedMedia()?.toPlayerStateMedia(),
    isPlaying = if (activePlayback != null) isPlaying else null,
    playbackSpeed = playbackSpeed,
    adsPositions = ads
        .filter { adInfo -> !adInfo.isPlayed }
        .mapNotNull { adInfo -> adInfo.adStartTime }
        .toImmutableList(),
)

/**
 * Copies the model's fields into the UI Media one to one.
 */
fun IBaseMediaModel.toPlayerStateMedia() = Media(
    id = mediaId,
    title = mediaTitle,
    imageUrl = mediaImageUrl,
    originTitle = originTitle,
    originImageUrl = originImageUrl,
    publicationDate = mediaPublicationDate,
    duration = mediaDuration,
)

fun IMediaPlaybackManager.toPlayerStateProgress(): Progress {
    // While an ad plays, the manager's own duration is used; otherwise the media's duration is
    // used.
    val baseDuration = if (isPlayingAd()) {
        duration
    } else {
        getActiveOrLastPlayedMedia()?.mediaDuration
    }
    // A missing duration becomes 0, and negative values clamp to 0, so a position of -1 is shown
    // as 0.
    return Progress(
        duration = max(0L, baseDuration ?: 0L),
        position = max(0L, position),
    )
}
