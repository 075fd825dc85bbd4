package cz.obrirel.exo2.iface;

import android.os.Parcelable;

import java.util.Collection;

import cz.obrirel.exo2.model.DefaultSznExo2MediaPreview;

/**
 * The playback speed, the chosen and offered tracks, the sprite sheet and the preview of a playback.
 */
public interface SznPlaybackParameters extends Parcelable {
    float getPlaybackSpeed();

    Collection<Float> getPlaybackSpeeds();

    TrackTypeFormat getPlaybackVideoFormat();

    Collection<TrackTypeFormat> getPlaybackVideoFormats();

    TrackTypeFormat getPlaybackAudioFormat();

    Collection<TrackTypeFormat> getPlaybackAudioFormats();

    TrackTypeFormat getPlaybackTextFormat();

    Collection<TrackTypeFormat> getPlaybackTextFormats();

    SpriteSheetPreviews getSpriteSheetPreviews();

    DefaultSznExo2MediaPreview getPreview();
}
