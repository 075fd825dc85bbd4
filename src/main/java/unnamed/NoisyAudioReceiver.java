/*
 * Listens for the audio-becoming-noisy broadcast and, when it arrives, posts a deferred task
 * carrying this receiver to the supplied handler instead of acting inside onReceive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NoisyAudioReceiver extends BroadcastReceiver {
    public final ToStringBuilder controller;
    public final TaskHandler dispatcher;
    public final SurfaceListener handler;

    public NoisyAudioReceiver(ToStringBuilder controller, TaskHandler dispatcher, SurfaceListener handler) {
        this.controller = controller;
        this.dispatcher = dispatcher;
        this.handler = handler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Comparing from the constant side makes a null action simply fail the match.
        if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
            this.dispatcher.post(new DeferredTask(this, 10));
        }
    }
}
