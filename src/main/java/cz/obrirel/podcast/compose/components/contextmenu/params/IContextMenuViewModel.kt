/*
 * Declares what a context menu view model must provide: its menu state as a StateFlow and an
 * actions object, a suspending fetch that loads menu data for a media item, and prepare,
 * launchPendingAction and reset operations whose effects and call order depend on the
 * implementation.
 */
package cz.obrirel.podcast.compose.components.contextmenu.params

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuConfig
import cz.obrirel.podcast.compose.state.ContextMenuState
import kotlinx.coroutines.flow.StateFlow

interface IContextMenuViewModel {
    val state: StateFlow<ContextMenuState>
    val actions: IContextMenuActions

    /**
     * Fetches the context menu data for the given media.
     */
    suspend fun fetch(context: Context,
                      owner: LifecycleOwner,
                      media: IBaseMediaModel)

    fun prepare(config: ContextMenuConfig)

    fun launchPendingAction(activity: IMediaServiceHandlingScreen)

    fun reset()
}
