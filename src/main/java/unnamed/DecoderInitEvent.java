/*
 * Deferred event that, when invoked with a PlaybackAnalyticsListener, reports a decoder
 * initialization. Kind 0 reports it as an audio decoder and any other kind as a video decoder.
 * Each dispatch calls two overloads in turn: the three-argument one with the timestamp, then the
 * four-argument one that also takes the duration.
 */
package unnamed;

public final class DecoderInitEvent implements EventDispatch {
    public final int kind;
    public final PlaybackEventTime format;
    public final String decoderName;
    public final long initTimestamp;
    public final long initDuration;

    public DecoderInitEvent(PlaybackEventTime format, String decoderName, long initTimestamp, long initDuration, int kind) {
        this.kind = kind;
        this.format = format;
        this.decoderName = decoderName;
        this.initTimestamp = initTimestamp;
        this.initDuration = initDuration;
    }

    /**
     * The argument must be a PlaybackAnalyticsListener, or the cast throws ClassCastException
     * before either overload runs.
     */
    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0:
                {
                    PlaybackAnalyticsListener listener = (PlaybackAnalyticsListener) o;
                    PlaybackEventTime format = this.format;
                    String decoderName = this.decoderName;
                    long initTimestamp = this.initTimestamp;
                    listener.onAudioDecoderInitialized(format, decoderName, initTimestamp);
                    // The four-argument overload receives initDuration before initTimestamp, the
                    // opposite of the constructor's parameter order, so keep this order when
                    // editing.
                    listener.onAudioDecoderInitialized(format, decoderName, initDuration, initTimestamp);
                    return;
                }
            default:
                {
                    PlaybackAnalyticsListener listener = (PlaybackAnalyticsListener) o;
                    PlaybackEventTime format = this.format;
                    String decoderName = this.decoderName;
                    long initTimestamp = this.initTimestamp;
                    listener.onVideoDecoderInitialized(format, decoderName, initTimestamp);
                    listener.onVideoDecoderInitialized(format, decoderName, initDuration, initTimestamp);
                    return;
                }
        }
    }
}
