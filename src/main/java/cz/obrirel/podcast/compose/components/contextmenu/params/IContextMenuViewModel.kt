package cz.obrirel.podcast.compose.components.contextmenu.params

import android.content.Context

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuConfig

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData as ObservableValue

/**
 * Exposes context menu data as an observable state, with the actions kept as a separate member.
 */
interface IContextMenuViewModel {
    val state: ObservableValue<ContextMenuEpisodeDetail>
    val actions: IContextMenuActions

    /**
     * Fetches the context menu data for the given media.
     */
    suspend fun fetch(context: Context,
                      owner: LifecycleOwner,
                      media: IBaseMediaModel): Result<ContextMenuEpisodeDetail?>

    fun prepare(config: ContextMenuConfig)

    /**
     * Takes the screen that handles the media service, so a pending action can run against it.
     */
    fun launchPendingAction(activity: IMediaServiceHandlingScreen)

    fun reset()
}
