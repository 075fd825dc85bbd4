/*
 * Holds one snapshot of playback settings: current speed and allowed speeds, the selected and
 * available video, audio and text formats, and the sprite-sheet and media previews. Getters expose
 * the fields through the playback-parameters interface. The player-listener callbacks overwrite
 * the same fields in place as events arrive, so one instance follows the player's state over time.
 * The object is Parcelable, and writeToParcel and CREATOR must keep one identical field order.
 * Equality, hashing and toString cover all ten fields.
 */
package cz.obrirel.exo2.model

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.PlaybackStatesSnapshot
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.iface.SpriteSheetPreviews
import cz.obrirel.exo2.iface.SznPlaybackParameters
import cz.obrirel.exo2.iface.TrackTypeFormat

// Keeps the current playback state (speed, selected and available tracks, previews) up to date by listening
// to the player's changes.
data class DefaultSznExo2PlaybackParameters
/**
 * Default primary constructor with default values.
 */
constructor(
    private var playbackSpeed: Float,
    private var playbackSpeeds: List<Float>,
    private var playbackVideoFormat: TrackTypeFormat = SznExo2.Consts.TRACK_TYPE_VIDEO_AUTO_VALUE,
    private var playbackVideoFormats: List<TrackTypeFormat> = arrayListOf(),
    private var playbackAudioFormat: TrackTypeFormat = SznExo2.Consts.TRACK_TYPE_AUDIO_NO_VALUE,
    private var playbackAudioFormats: List<TrackTypeFormat> = arrayListOf(),
    private var playbackTextFormat: TrackTypeFormat = SznExo2.Consts.TRACK_TYPE_TEXT_NO_VALUE,
    private var playbackTextFormats: List<TrackTypeFormat> = arrayListOf(),
    private var spriteSheetPreview: SpriteSheetPreviews? = null,
    private var preview: DefaultSznExo2MediaPreview? = null
) :
    // Parameters.
    SznPlaybackParameters,
    // Exo player listeners.
    PlayerListener {

    // Shared by all instances: the log tag and the Parcelable factory used to rebuild instances
    // from a Parcel.
    companion object {

        /** Tag used for logging purposes. */
        private const val TAG = "DefaultSznExo2PlaybackParameters"

        /**
         * Rebuilds an instance by reading fields in exactly the order writeToParcel writes them.
         * Each list is preceded by its Int size, so speeds [0.5, 1.0, 2.0] arrive as 3, 0.5, 1.0,
         * 2.0, and repeat(3) reads the three floats back.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultSznExo2PlaybackParameters> =
            object : Parcelable.Creator<DefaultSznExo2PlaybackParameters> {

                override fun createFromParcel(source: Parcel): DefaultSznExo2PlaybackParameters {
                    // The three selected formats are read with !!, so a null in their slot throws
                    // here. The sprite-sheet preview has no !! and may come back null. The media
                    // preview is read through its own CREATOR only when the preceding presence
                    // flag is non-zero.
                    return DefaultSznExo2PlaybackParameters(
                        playbackSpeed = source.readFloat(),
                        playbackSpeeds = ArrayList<Float>().apply {
                            // The size is read before any element, so a written size of 0 yields
                            // an empty list and consumes no further data.
                            repeat(source.readInt()) { add(source.readFloat()) }
                        },
                        playbackVideoFormat = source.readParcelable(
                            DefaultSznExo2PlaybackParameters::class.java.classLoader
                        )!!,
                        playbackVideoFormats = ArrayList<TrackTypeFormat>().apply {
                            // Each available video format is read with this class's class loader,
                            // so the concrete TrackTypeFormat class must be loadable from it.
                            repeat(source.readInt()) {
                                add(
                                    source.readParcelable(
                                        DefaultSznExo2PlaybackParameters::class.java.classLoader
                                    )!!
                                )
                            }
                        },
                        playbackAudioFormat = source.readParcelable(
                            DefaultSznExo2PlaybackParameters::class.java.classLoader
                        )!!,
                        playbackAudioFormats = ArrayList<TrackTypeFormat>().apply {
                            // Same size-then-elements layout as the video list, placed after the
                            // selected audio format.
                            repeat(source.readInt()) {
                                add(
                                    source.readParcelable(
                                        DefaultSznExo2PlaybackParameters::class.java.classLoader
                                    )!!
                                )
                            }
                        },
                        playbackTextFormat = source.readParcelable(
                            DefaultSznExo2PlaybackParameters::class.java.classLoader
                        )!!,
                        playbackTextFormats = ArrayList<TrackTypeFormat>().apply {
                            // Text formats are the last list; the sprite-sheet preview and the
                            // media preview follow them in the parcel.
                            repeat(source.readInt()) {
                                add(
                                    source.readParcelable(
                                        DefaultSznExo2PlaybackParameters::class.java.classLoader
                                    )!!
                                )
                            }
                        },
                        spriteSheetPreview = source.readParcelable(
                            DefaultSznExo2PlaybackParameters::class.java.classLoader
                        ),
                        preview = if (source.readInt() == 0) null else
                            DefaultSznExo2MediaPreview.CREATOR.createFromParcel(source)
                    )
                }

                // Required by Parcelable.Creator; returns an array of the requested length filled
                // with nulls.
                override fun newArray(size: Int): Array<DefaultSznExo2PlaybackParameters?> =
                    arrayOfNulls(size)
            }

    }

    // Returns the companion constant, so every instance reports the same tag.
    override val logTag: String get() =
        TAG

    /**
     * Secondary constructor using the default playback speed and speeds from [SznExo2.Consts].
     */
    constructor() :
        this(
            playbackSpeed = SznExo2.Consts.DEFAULT_PLAYBACK_SPEED,
            playbackSpeeds = SznExo2.Consts.DEFAULT_PLAYBACK_SPEEDS
        )

    // #################################################################################################################
    // PLAYBACK PARAMETERS GETTERS --------------------------------------------------------------------------------------

    override fun getPlaybackSpeed(): Float = playbackSpeed

    // Returns the stored list itself; onTracksChanged replaces it with a new list instead of
    // mutating it.
    override fun getPlaybackSpeeds(): Collection<Float> = playbackSpeeds

    override fun getPlaybackVideoFormat(): TrackTypeFormat = playbackVideoFormat

    override fun getPlaybackVideoFormats(): Collection<TrackTypeFormat> = playbackVideoFormats

    override fun getPlaybackAudioFormat(): TrackTypeFormat = playbackAudioFormat

    override fun getPlaybackAudioFormats(): Collection<TrackTypeFormat> = playbackAudioFormats

    override fun getPlaybackTextFormat(): TrackTypeFormat = playbackTextFormat

    override fun getPlaybackTextFormats(): Collection<TrackTypeFormat> = playbackTextFormats

    override fun getSpriteSheetPreviews(): SpriteSheetPreviews? = spriteSheetPreview

    override fun getPreview(): DefaultSznExo2MediaPreview? = preview

    // #################################################################################################################
    // KOTLIN CLASS EQUIVALENTS -----------------------------------------------------------------------------------------

    override fun equals(other: Any?): Boolean {
        // Float.compare is used for the speed, so NaN equals NaN, while 0.0f and -0.0f are treated
        // as different. Lists are compared element by element in order.
        return this === other || (other is DefaultSznExo2PlaybackParameters
            && java.lang.Float.compare(playbackSpeed, other.playbackSpeed) == 0
            && playbackSpeeds == other.playbackSpeeds
            && playbackVideoFormat == other.playbackVideoFormat
            && playbackVideoFormats == other.playbackVideoFormats
            && playbackAudioFormat == other.playbackAudioFormat
            && playbackAudioFormats == other.playbackAudioFormats
            && playbackTextFormat == other.playbackTextFormat
            && playbackTextFormats == other.playbackTextFormats
            && spriteSheetPreview == other.spriteSheetPreview
            && preview == other.preview)
    }

    override fun hashCode(): Int {
        // Float.hashCode agrees with Float.compare, keeping hashCode consistent with equals for
        // speeds such as NaN or -0.0f.
        var result = playbackSpeed.hashCode()
        result = 31 * result + playbackSpeeds.hashCode()
        result = 31 * result + playbackVideoFormat.hashCode()
        result = 31 * result + playbackVideoFormats.hashCode()
        result = 31 * result + playbackAudioFormat.hashCode()
        result = 31 * result + playbackAudioFormats.hashCode()
        result = 31 * result + playbackTextFormat.hashCode()
        result = 31 * result + playbackTextFormats.hashCode()
        // A null preview contributes 0 so the hash can be computed without a null check failing.
        result = 31 * result + (spriteSheetPreview?.hashCode() ?: 0)
        result = 31 * result + (preview?.hashCode() ?: 0)
        return result
    }

    // Lists every field in declaration order, the same order used for parceling.
    override fun toString(): String {
        return "DefaultSznExo2PlaybackParameters(" +
                "playbackSpeed=$playbackSpeed, " +
                "playbackSpeeds=$playbackSpeeds, " +
                "playbackVideoFormat=$playbackVideoFormat, " +
                "playbackVideoFormats=$playbackVideoFormats, " +
                "playbackAudioFormat=$playbackAudioFormat, " +
                "playbackAudioFormats=$playbackAudioFormats, " +
                "playbackTextFormat=$playbackTextFormat, " +
                "playbackTextFormats=$playbackTextFormats, " +
                "spriteSheetPreview=$spriteSheetPreview, " +
                "preview=$preview" +
                ")"
    }

    // #################################################################################################################
    // PARCELABLE -------------------------------------------------------------------------------------------------------

    override fun describeContents(): Int = 0

    // The write order here must match createFromParcel field for field. Adding, removing or
    // reordering a field on only one side misaligns every value read after it.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with (dest) {
            // The speed is the first value in the parcel.
            with (playbackSpeed) { writeFloat(this) }
            with (playbackSpeeds) {
                // The size goes first so the reader knows how many floats follow.
                writeInt(size)
                forEach { writeFloat(it) }
            }
            // The selected format is written whole, with its class name, so the reader can
            // recreate the concrete type.
            with (playbackVideoFormat) { writeParcelable(this, flags) }
            with (playbackVideoFormats) {
                writeInt(size)
                // Each available format is written the same way as the selected one, after the
                // list size.
                forEach { writeParcelable(it, flags) }
            }
            with (playbackAudioFormat) { writeParcelable(this, flags) }
            with (playbackAudioFormats) {
                writeInt(size)
                forEach { writeParcelable(it, flags) }
            }
            with (playbackTextFormat) { writeParcelable(this, flags) }
            with (playbackTextFormats) {
                writeInt(size)
                forEach { writeParcelable(it, flags) }
            }
            // Written with writeParcelable, which also handles a null value; the matching read
            // returns null in that case.
            with (spriteSheetPreview) { writeParcelable(this, flags) }
            // The media preview is written through its own writeToParcel after an Int presence
            // flag, 0 for null and 1 otherwise. No class name is stored, so the reader must call
            // DefaultSznExo2MediaPreview.CREATOR directly.
            with (preview) {
                if (this == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    this.writeToParcel(dest, flags)
                }
            }
        }
    }

    // #################################################################################################################
    // PLAYBACK PARAMETERS OVERRIDES ------------------------------------------------------------------------------------

    override fun onTrackTypeFormatChange(
        trackTypeFormat: TrackTypeFormat,
        playbackStatesSnapshot: PlaybackStatesSnapshot
    ) {
        // The interface's default handling runs before the field is updated.
        super.onTrackTypeFormatChange(trackTypeFormat, playbackStatesSnapshot)
        // Only the format whose track type matches replaces the stored selection. The when has no
        // else branch, so any other track type leaves all fields unchanged.
        when (trackTypeFormat.trackType) {
            // Audio track.
            SznExo2.Types.TRACK_TYPE_AUDIO -> playbackAudioFormat = trackTypeFormat
            // Video track.
            SznExo2.Types.TRACK_TYPE_VIDEO -> playbackVideoFormat = trackTypeFormat
            // Text track.
            SznExo2.Types.TRACK_TYPE_TEXT -> playbackTextFormat = trackTypeFormat
        }
    }

    override fun onPreviewChanged(preview: DefaultSznExo2MediaPreview?) {
        super.onPreviewChanged(preview)
        // Replaces the stored preview, and null clears it. The new value is parceled after the
        // presence flag.
        this.preview = preview
    }

    override fun onSpriteSheetPreviewsChanged(previews: SpriteSheetPreviews?) {
        super.onSpriteSheetPreviewsChanged(previews)
        // Replaces the sprite-sheet previews, and null clears them. getSpriteSheetPreviews then
        // returns the new value.
        this.spriteSheetPreview = previews
    }

    override fun onPlaybackSpeedChange(speed: Float) {
        super.onPlaybackSpeedChange(speed)
        // Stores the speed as given. It is not checked against playbackSpeeds, so it may be a
        // value outside that list.
        playbackSpeed = speed
    }

    override fun onTracksChanged(
        trackType: Int,
        formats: Collection<TrackTypeFormat>,
        playbackStatesSnapshot: PlaybackStatesSnapshot
    ) {
        // The interface's default handling runs first, then the list for the matching track type
        // is replaced.
        super.onTracksChanged(trackType, formats, playbackStatesSnapshot)
        // toList copies the incoming collection, so later changes to the caller's collection do
        // not alter the stored list. Unknown track types are ignored.
        when (trackType) {
            // Audio tracks.
            SznExo2.Types.TRACK_TYPE_AUDIO -> playbackAudioFormats = formats.toList()
            // Text tracks.
            SznExo2.Types.TRACK_TYPE_TEXT -> playbackTextFormats = formats.toList()
            // Video tracks.
            SznExo2.Types.TRACK_TYPE_VIDEO -> playbackVideoFormats = formats.toList()
        }
    }

}
