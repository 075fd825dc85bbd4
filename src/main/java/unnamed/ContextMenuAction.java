/*
 * Deferred context-menu command for one podcast episode. Calling it queues either a download start
 * or a playlist addition through the captured view-model actions, chosen by the stored action id.
 */
package unnamed;

import cz.obrirel.common.media.model.IBaseMediaModel;
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel;
import cz.obrirel.podcast.compose.components.contextmenu.params.ContextMenuViewModelActions;
import cz.obrirel.podcast.compose.components.contextmenu.params.ContextMenuViewModelActions$download$1;
import cz.obrirel.podcast.compose.components.contextmenu.params.ContextMenuViewModelActions$playlist$1;

import kotlin.jvm.functions.Function0;

/**
 * Action for a podcast context menu entry: download for action id 0, playlist otherwise.
 */
public final class ContextMenuAction implements Function0 {

    /**
     * Only 0 is handled on its own. Every other value, including negative ones, goes to the
     * playlist branch.
     */
    public final int actionId;
    public final ContextMenuViewModelActions actions;
    public final PodcastEpisodeModel episode;
    public final IBaseMediaModel media;

    /**
     * The action id is the last constructor argument, after the actions, the episode and the
     * media.
     */
    public ContextMenuAction(ContextMenuViewModelActions contextMenuViewModelActions, PodcastEpisodeModel podcastEpisodeModel, IBaseMediaModel iBaseMediaModel, int i) {
        this.actionId = i;
        this.actions = contextMenuViewModelActions;
        this.episode = podcastEpisodeModel;
        this.media = iBaseMediaModel;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0: {
                PodcastEpisodeModel podcastEpisodeModel = this.episode;
                IBaseMediaModel iBaseMediaModel = this.media;
                // The result of queueDownloadStart is returned unchanged as this Function0's
                // value.
                return ContextMenuViewModelActions$download$1.queueDownloadStart(this.actions, podcastEpisodeModel, iBaseMediaModel);
            }
            default: {
                PodcastEpisodeModel podcastEpisodeModel = this.episode;
                IBaseMediaModel iBaseMediaModel = this.media;
                // For example, action id 1 and action id 7 both end up here.
                return ContextMenuViewModelActions$playlist$1.queuePlaylistAdd(this.actions, podcastEpisodeModel, iBaseMediaModel);
            }
        }
    }

}
