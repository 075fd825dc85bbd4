package cz.obrirel.podcast.compose.components.contextmenu

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.LifecycleOwner
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.compose.components.contextmenu.params.ContextMenuPendingAction
import cz.obrirel.podcast.compose.components.contextmenu.params.IContextMenuActions
import cz.obrirel.podcast.compose.components.contextmenu.params.IContextMenuViewModel
import cz.obrirel.podcast.compose.state.ContextMenuState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Context menu actions used within preview.
 * Contains no implementation and only provide minimal
 * information about what the action does.
 */
private fun exampleActions() = object : IContextMenuActions {
    // Starts as null and is writable by callers; nothing in the preview consumes it.
    override var pendingAction: ContextMenuPendingAction? = null
    override val download = object : IContextMenuActions.IContextMenuDownloadActions {
        override fun start(
            mediaScreen: IMediaServiceHandlingScreen, episode: PodcastEpisodeModel,
            analyticsMedia: IBaseMediaModel
        ) {
            // start to download episode.
        }

        override fun delete(episode: PodcastEpisodeModel, analyticsMedia: IBaseMediaModel) {
            // deletes downloaded episode.
        }
    }
    override val playlist = object : IContextMenuActions.IContextMenuPlaylistActions {
        override fun remove(
            context: Context,
            episode: PodcastEpisodeModel,
            analyticsMedia: IBaseMediaModel
        ) {
            // Removes episode from playlist.
        }

        override fun add(mediaScreen: IMediaServiceHandlingScreen, episode: PodcastEpisodeModel, analyticsMedia: IBaseMediaModel) {
            // Adds episode to playlist.
        }
    }

    override val share = IContextMenuActions.IContextMenuShareAction { _, episode ->
        // Do whatever once episode is shares.
    }

    override val discussion = IContextMenuActions.IContextMenuDiscussionAction { media ->
        // starts discussion
    }

    override val like = object : IContextMenuActions.IContextMenuLikeActions {

        // Both parameters are nullable, so preview callers may pass null.
        override fun like(activity: Activity?, episode: PodcastEpisodeModel?) {
            // likes episode
        }

        override fun unlike(activity: Activity?, episode: PodcastEpisodeModel?) {
            // unlikes episode
        }

    }

    override val navigationEpisode =
        IContextMenuActions.IContextMenuNavigationEpisodeAction { activity, _, episode ->
            // no navigation is performed in preview
        }

    override val navigationChannel =
        IContextMenuActions.IContextMenuNavigationChannelAction { activity, _, channel, callerModel ->
            // no navigation is performed in preview
        }

    override val player = IContextMenuActions.IContextMenuPlayerAction { media ->
        // request player page with episode
    }


}

/**
 * View model whose state and actions listens to user events.
 * This preview view model returns exactly what is given on starts, no need for [ContextMenuState],
 * [IContextMenuActions]...
 */
@VisibleForTesting
private class ExampleContextMenuViewModel(
    previewState: ContextMenuState = exampleState,
    previewActions: IContextMenuActions = exampleActions()
) : IContextMenuViewModel {
    /**
     * Nothing ever emits a new value here because prepare, fetch and reset do nothing, so
     * collectors only ever see previewState.
     */
    override val state: StateFlow<ContextMenuState> =
        MutableStateFlow(previewState)
    override val actions: IContextMenuActions = previewActions
    /**
     * These overrides are deliberate no-ops, so the preview state stays fixed whatever the menu
     * asks for.
     */
    override fun prepare(config: ContextMenuConfig) = Unit
    override fun reset() = Unit
    override suspend fun fetch(context: Context, owner: LifecycleOwner, media: IBaseMediaModel) = Unit
    /**
     * This never reads or clears pendingAction, so a value stored on the actions stays until
     * overwritten.
     */
    override fun launchPendingAction(activity: IMediaServiceHandlingScreen) = Unit
}

/**
 * Convenience method intended to be used to create desired state for preview.
 */
@VisibleForTesting
@Composable
fun previewContextMenuState(): ContextMenuState {
    // exampleState is a single shared instance, so every preview that calls this gets the same
    // state object.
    return remember { exampleState }
}

/**
 * Convenience method intended to be used to provide preview list of actions.
 */
@VisibleForTesting
@Composable
fun previewContextMenuActions(): IContextMenuActions {
    // Each call to exampleActions() builds a new object; remember keeps one instance per call
    // site, so a pendingAction set on it survives recomposition.
    return remember { exampleActions() }
}

/**
 * Convenience method intended to provide mocked [ExampleContextMenuViewModel],
 * which returns given state and actions.
 */
@VisibleForTesting
@Composable
fun previewContextMenuViewModel(): IContextMenuViewModel {
    // Without remember every recomposition would get a fresh view model with fresh actions,
    // dropping anything stored on the old ones.
    return remember { ExampleContextMenuViewModel() }
}

/**
 * Convenience method intended to be used to create desired episode, used in [exampleState]
 */
@VisibleForTesting
@Composable
fun previewEpisode(): PodcastEpisodeModel {
    return remember { exampleEpisode }
}

/**
 * Top-level properties initialise in file order, so this must stay above exampleState, which reads
 * it; moved below, exampleState would be built while this is still null. The JSON is parsed once,
 * when the file is first used, and a malformed literal throws JSONException there, breaking every
 * preview that touches this file.
 */
private val exampleEpisode = PodcastEpisodeModel(JSONObject("{\n" +
        "  \"id\": \"439520\",\n" +
        "  \"slug\": \"postni-vyvar-podle-receptu-gabriely-triwaldove-z-roku-1886\",\n" +
        "  \"spl_url\": \"https://media.example/v_13/vmd/1129481972?fl=mdk,7afe5b6a|\",\n" +
        "  \"duration\": 179,\n" +
        "  \"title\": \"Postní vývar podle receptu Gabriely Triwaldové z roku 1886\",\n" +
        "  \"image_url\": \"https://images.example/d_13/c_img_oY_A/nPw2pRkMOeCmZ4q04C0wOPb/2ba0.png\",\n" +
        "  \"publication_date\": \"2025-03-07T09:50:00.000Z\",\n" +
        "  \"user_current_time\": null,\n" +
        "  \"finished\": false,\n" +
        "  \"user_current_time_timestamp\": null,\n" +
        "  \"episode\": 0,\n" +
        "  \"link\": \"https://radio.example/rapi/view/episode/a4c3f104-4e9f-37ae-9375-ed0591f3f1ef\",\n" +
        "  \"rank\": 0,\n" +
        "  \"permalink\": \"podcasts.example/podcast/babicciny-recepty-s-janou-novakovou/439520\",\n" +
        "  \"likeButtonUrl\": \"https://podcasts.example/podcast/babicciny-recepty-s-janou-novakovou/439520\",\n" +
        "  \"discussionUrl\": \"podcasts.example/podcast/babicciny-recepty-s-janou-novakovou/439520\",\n" +
        "  \"unlistenedSubscribed\": false,\n" +
        "  \"channel\": {\n" +
        "    \"id\": \"1714702\",\n" +
        "    \"title\": \"Babiččiny recepty s Janou Novákovou\",\n" +
        "    \"image_url\": \"https://images.example/d_13/c_img_oY_A/nPw2pRkMOeCmZ4q04C0wOPb/2ba0.png\",\n" +
        "    \"author_name\": \"Ukázkové vydavatelství\",\n" +
        "    \"slug\": \"babicciny-recepty-s-janou-novakovou\"\n" +
        "  }\n" +
        "}"), null)

/**
 * Convenience examples context menu state.
 * Can be further customised declaring new `previewContextMenuState`
 */
private val exampleState = ContextMenuState(episode = exampleEpisode)
