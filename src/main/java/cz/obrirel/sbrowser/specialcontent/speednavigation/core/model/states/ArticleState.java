/*
 * Result of loading the article feed: either a bare state with no feed, or a feed list that
 * implies FINISH.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states;

import cz.obrirel.sbrowser.nativehp.model.FeedResponse;

import java.util.List;

public class ArticleState {

    public final SpeedNavigationFinalState.State state;
    public final List<FeedResponse.Item> hpfeed;

    public ArticleState(SpeedNavigationFinalState.State state) {
        this.state = state;
        hpfeed = null;
    }

    /**
     * Supplying the feed fixes the state to FINISH; the other constructor leaves hpfeed null.
     */
    public ArticleState(List<FeedResponse.Item> hpfeed) {
        this.hpfeed = hpfeed;
        state = SpeedNavigationFinalState.State.FINISH;
    }
}
