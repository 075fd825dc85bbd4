/*
 * Forwards a two-argument function call to the static expand helper, passing along the coroutine
 * scope, the three cf7 values and the MiniPlayerState captured at construction, plus the two call
 * arguments.
 */
package cz.obrirel.podcast.media.widget;

import kotlin.jvm.functions.Function2;

import unnamed.MiniPlayerState;
import unnamed.PlayerState;
import unnamed.cf7;
import unnamed.y42;

public final class MiniPlayerExpandCallback implements Function2 {
    public final y42 $coroutineScope;
    public final cf7 $onCollapsed;
    public final cf7 $onClosed;
    public final cf7 $onExpanded;
    public final MiniPlayerState $state;

    public MiniPlayerExpandCallback(y42 coroutineScope, cf7 onExpanded, cf7 onCollapsed, MiniPlayerState state, cf7 onClosed) {
        this.$coroutineScope = coroutineScope;
        this.$onExpanded = onExpanded;
        this.$onCollapsed = onCollapsed;
        this.$state = state;
        this.$onClosed = onClosed;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        PlayerState playerState = (PlayerState) first;
        // The second argument must be a Float; any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        float floatValue = ((Float) second).floatValue();
        return PodcastMediaMiniplayer$ExpandMiniPlayer$2$1$1$1$2$1.expand(this.$coroutineScope, this.$onExpanded, this.$onCollapsed, this.$state, this.$onClosed, playerState, floatValue);
    }
}
