/*
 * Reads the playing flag from the held state holder, which must be a PlayerSession or the cast
 * fails.
 */
package unnamed;

public final class PlayingStateAdapter implements PlayingStateSource {

    public final PlayerStateHolder source;

    public PlayingStateAdapter(PlayerStateHolder source) {
        this.source = source;
    }

    @Override
    public final boolean isPlayingNow() {
        return ((PlayerSession) this.source).state.playing;
    }
}
