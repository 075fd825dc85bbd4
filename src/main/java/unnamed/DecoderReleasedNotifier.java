/*
 * Delivers a decoder-released event to a PlaybackAnalyticsListener, with the mode picking the
 * kind. Mode 0 reports an audio decoder release and any other value reports a video decoder
 * release. Both pass the stored event time and decoder name.
 */
package unnamed;

public final class DecoderReleasedNotifier implements ListenerEvent {
    public final int mode;
    public final PlaybackEventTime decoder;
    public final String decoderName;

    public DecoderReleasedNotifier(PlaybackEventTime eventTime, String str, int i10) {
        this.mode = i10;
        this.decoder = eventTime;
        this.decoderName = str;
    }

    @Override // unnamed.ListenerEvent
    public final void invoke(Object obj) {
        switch (this.mode) {
            case 0:
                PlaybackAnalyticsListener listener = (PlaybackAnalyticsListener) obj;
                String str = this.decoderName;
                listener.onAudioDecoderReleased(this.decoder, str);
                return;
            default:
                PlaybackAnalyticsListener listener2 = (PlaybackAnalyticsListener) obj;
                String str2 = this.decoderName;
                listener2.onVideoDecoderReleased(this.decoder, str2);
                return;
        }
    }
}
