/*
 * Adapts PlayerViewModel$1.mapPlayerState to Kotlin's Function1; a non-PlayerState argument throws
 * ClassCastException.
 */
package cz.obrirel.podcast.compose.viewmodel;

import cz.obrirel.podcast.compose.state.PlayerState;

import kotlin.jvm.functions.Function1;

public final class PlayerStateMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return PlayerViewModel$1.mapPlayerState((PlayerState) obj);
    }
}
