/*
 * Runnable that passes one int value to the playback manager: mode 0 reports a TTS failure, and
 * any other mode reports a playback speed change.
 */
package unnamed;

import cz.obrirel.common.media.tts.TtsPlaybackManager;

public final class TtsPlaybackRunnable implements Runnable {

    public TtsPlaybackRunnable(final TtsPlaybackManager manager, final int value, final int mode) {
        this.mode = mode;
        this.manager = manager;
        this.value = value;
    }

    @Override
    public final void run() {
        // The default label comes first but still catches only modes other than 0; for example,
        // mode 1 calls notifyPlaybackSpeedChange.
        switch (this.mode) {
            default: {
                TtsPlaybackManager.notifyPlaybackSpeedChange(this.manager, this.value);
                break;
            }
            case 0: {
                TtsPlaybackManager.notifyTtsFailed(this.manager, this.value);
                break;
            }
        }
    }

    public final int mode;
    public final TtsPlaybackManager manager;
    public final int value;
}
