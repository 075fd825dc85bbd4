/*
 * Supplies fixed sample data for Compose previews: three episodes in a queue, a list of ad
 * positions and two player states, one playing content and one playing an ad. The stub actions
 * object turns every IPlayerActions callback into a no-op, except the two background lookups,
 * which return the result it was built with. The composable helpers pair a sample state with
 * themed stub actions in an ExamplePlayerViewModel, while the plain getters return the shared
 * state objects.
 */
package cz.obrirel.podcast.compose.components.player

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.components.player.params.IPlayerViewModel
import cz.obrirel.podcast.compose.state.PlayerState
import cz.obrirel.podcast.compose.state.player.Ad
import cz.obrirel.podcast.compose.state.player.BaseInfo
import cz.obrirel.podcast.compose.state.player.Media
import cz.obrirel.podcast.compose.state.player.Playback
import cz.obrirel.podcast.compose.state.player.Progress
import cz.obrirel.podcast.compose.theme.PodcastTheme
import cz.obrirel.podcast.util.graphics.GradientBackgroundImageType
import cz.obrirel.podcast.util.graphics.GradientBackgroundResult
import kotlinx.collections.immutable.persistentListOf
import androidx.appcompat.app.AppCompatActivity

private val examplePlayerMedia1 = Media(
    id = "414756",
    title = "Mandlové suchary (Zwieback) podle Magdaleny Dobromily Rettigové",
    imageUrl = "https://images.example/podcast/cover-1.png",
    originTitle = "Babiččiny recepty s Janou Ukázkovou",
    originImageUrl = "https://images.example/podcast/cover-1.png",
    publicationDate = 1739902400000,
    duration = 1442000

)


private val examplePlayerMedia2 = Media(
    id = "108304",
    title = "Zlaté mozečky i šmírování. Co jsme se při pandemii dozvěděli o Češích",
    imageUrl = "https://images.example/podcast/cover-2.jpeg",
    originTitle = "Stopáž",
    originImageUrl = "https://images.example/podcast/cover-2.jpeg",
    publicationDate = 1739902400000,
    duration = 1442000

)

/**
 * Shares origin and images with the second item but has its own id and a smaller publicationDate
 * value, giving the queue two episodes from one origin.
 */
private val examplePlayerMedia3 = Media(
    id = "108305",
    title = "Zlaté mozečky 2 2 2 2 2",
    imageUrl = "https://images.example/podcast/cover-2.jpeg",
    originTitle = "Stopáž",
    originImageUrl = "https://images.example/podcast/cover-2.jpeg",
    publicationDate = 1739000000000,
    duration = 1442000

)

/**
 * This is the queue order; the first item is also the activeMedia of both sample states.
 */
private val exampleMediaQueue = persistentListOf(examplePlayerMedia1, examplePlayerMedia2, examplePlayerMedia3)
/**
 * The first entry is 0 and the last equals the 3990000 progress duration used by both states, so
 * markers fall at the start and at the end of that duration.
 */
private val exampleAdsPositions = persistentListOf(0L, 2660000L, 3660000L, 3990000L)
/**
 * Content playback with no ad, so the skip fields stay null; position 1330000 is exactly one third
 * of 3990000, between the first two ad positions.
 */
internal val examplePlayerStatePlaying = PlayerState(
    baseInfo = BaseInfo(
        ad = Ad(
            isPlayingAd = false,
            skipCounterSec = null,
            skipProgressPercentage = null,
        ),
        playback = Playback(
            queue = exampleMediaQueue,
            activeMedia = examplePlayerMedia1,
            isPlaying = true,
            playbackSpeed = 1.75f,
            adsPositions = exampleAdsPositions,
        ),
        isActive = true,
        activePlayback = null,
    ),
    progress = Progress(
        duration = 3990000,
        position = 1330000
    ),
)

/**
 * An ad at its start: skip counter 5 with skip progress 0f and position 3000, while the queue and
 * ad positions match the playing state.
 */
internal val examplePlayerStateActiveAd = PlayerState(
    baseInfo = BaseInfo(
        ad = Ad(
            isPlayingAd = true,
            skipCounterSec = 5,
            skipProgressPercentage = 0f,
        ),
        playback = Playback(
            queue = exampleMediaQueue,
            activeMedia = examplePlayerMedia1,
            isPlaying = true,
            playbackSpeed = 1.25f,
            adsPositions = exampleAdsPositions,
        ),
        isActive = true,
        activePlayback = null,
    ),
    progress = Progress(
        duration = 3990000,
        position = 3000
    ),
)

/**
 * With the default null previewBackground, both the cached and the suspending background lookups
 * report nothing; every other callback ignores its input.
 */
internal fun examplePlayerActions(previewBackground: GradientBackgroundResult? = null) = object : IPlayerActions {
    override fun changeQueueItems(firstMediaId: String, secondMediaId: String) {}

    override fun getCachedBitmapBackground(imageUrl: String): GradientBackgroundResult? {
        return previewBackground
    }

    override suspend fun loadBitmapBackground(
        context: Context,
        imageUrl: String
    ): GradientBackgroundResult? {
        return previewBackground
    }

    override fun onClickAd() {}

    override fun onClose() {}

    override fun onFastForward() {}

    override fun onMediaChange(selectedMedia: Media, isPrevFromQueue: Boolean?, isNextFromQueue: Boolean?) {}

    override fun onPlaybackButtonStateClicked(isPlaying: Boolean?) {}

    override fun onPlaylistMediaChange(selectedMedia: Media) {}

    override fun onProgressPercentChange(progress: Float) {}

    override fun onRemoveFromQueue(playerMedia: Media) {}

    override fun onRewind() {}

    override fun onShowPlaybackSpeedDialog(activity: AppCompatActivity) {}

    override fun onSkipAd() {}

    override fun openChannel(item: Media, activity: Activity?, channelModel: PodcastChannelModel?) {}

    override fun openEpisode(item: Media, activity: Activity?, episodeModel: PodcastEpisodeModel?) {}
}

@Composable
fun previewPlayerViewModel(): IPlayerViewModel {
    return ExamplePlayerViewModel(
        previewPlayerState = examplePlayerStatePlaying,
        previewActions = previewPlayerScreenActions(),
    )
}

/**
 * Same as previewPlayerViewModel but starts from the active-ad state.
 */
@Composable
fun previewPlayerViewModelWithAd(): IPlayerViewModel {
    return ExamplePlayerViewModel(
        previewPlayerState = examplePlayerStateActiveAd,
        previewActions = previewPlayerScreenActions(),
    )
}

/**
 * Reads red1 from PodcastTheme.colors as an ARGB int for a NORMAL gradient; being composable, this
 * and the view model helpers can run only inside composition.
 */
@Composable
fun previewPlayerScreenActions(): IPlayerActions {
    return examplePlayerActions(
        GradientBackgroundResult(
            color = PodcastTheme.colors.red1.toArgb(),
            type = GradientBackgroundImageType.NORMAL
        )
    )
}

fun previewPlayerStateActiveAd(): PlayerState {
    return examplePlayerStateActiveAd
}

fun previewPlayerStatePlaying(): PlayerState {
    return examplePlayerStatePlaying
}
