/*
 * Lets its implementer hand out the navigation manager, the action-bar hiding handler and the
 * email and native home page flow controllers, together with synchronous podcast URL resolution.
 */
package cz.obrirel.sbrowser.navigation

import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.sbrowser.actionbar.hiding.HidingHandler
import cz.obrirel.sbrowser.nativeemail.EmailUiFlowController
import cz.obrirel.sbrowser.nativehp.NativeHpUiFlowController

interface NavigationProvider {
    val navigationManager: INavigationManager
    val hidingHandler: HidingHandler
    val emailUiFlowController: EmailUiFlowController
    val nativeHpUiFlowController: NativeHpUiFlowController
    /**
     * Blokující zpracování url adresy podcastu pro rozhodnutí akce s URL
     */
    fun processPodcastUrlBlocking(url: String, startEpisodesInMaxi: Boolean = false): SznPodcastModule.PodcastUrlAction
}
