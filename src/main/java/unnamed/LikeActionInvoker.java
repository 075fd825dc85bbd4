/*
 * Deferred no-argument action that queues a like change for one podcast episode through
 * ContextMenuViewModelActions.
 */
package unnamed;

import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel;
import cz.obrirel.podcast.compose.components.contextmenu.params.ContextMenuViewModelActions;
import cz.obrirel.podcast.compose.components.contextmenu.params.ContextMenuViewModelActions$like$1;

import kotlin.jvm.functions.Function0;

public final class LikeActionInvoker implements Function0 {
    public final int kind;
    public final ContextMenuViewModelActions actions;
    public final PodcastEpisodeModel episode;

    public LikeActionInvoker(ContextMenuViewModelActions contextMenuViewModelActions, PodcastEpisodeModel podcastEpisodeModel, int i) {
        this.kind = i;
        this.actions = contextMenuViewModelActions;
        this.episode = podcastEpisodeModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 queues a like-up, and every other kind queues a reset to none, so a new kind
        // needs its own case before the default.
        switch (this.kind) {
            case 0:
                return ContextMenuViewModelActions$like$1.queueLikeUp(this.actions, this.episode);
            default:
                return ContextMenuViewModelActions$like$1.queueLikeNone(this.actions, this.episode);
        }
    }
}
