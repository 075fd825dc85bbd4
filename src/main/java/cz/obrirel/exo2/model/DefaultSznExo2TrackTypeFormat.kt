/*
 * Describes one media track (video, audio or text) as a parcelable value that the player layer can
 * compare, sort, send across process boundaries and show in a track picker. Its fields are
 * converted into a media3 Format, which is passed to a throwaway codec renderer to ask whether the
 * device can decode the track. getFormattedOutput turns the same fields into a label for the
 * picker, and compareTo orders tracks of the same kind. writeToParcel and the nested Creator must
 * read and write the fields in exactly the same order.
 */
package cz.obrirel.exo2.model

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.TrackTypeFormat
import cz.obrirel.podcast.R
import java.util.Locale
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer

/**
 * Integer fields default to -1 when unset, and toExoFormat passes them to the Format builder
 * unchanged. A non -1 resourceStringId replaces the generated display label.
 */
data class DefaultSznExo2TrackTypeFormat @JvmOverloads constructor(
    private val trackTypeFormat: Int,
    override val id: String = "-1",
    override val containerMimeType: String? = null,
    override val sampleMimeType: String? = null,
    override val width: Int = -1,
    override val height: Int = -1,
    override val frameRate: Float = -1.0f,
    override val channelCount: Int = -1,
    override val sampleRate: Int = -1,
    private val bitrate: Int = -1,
    override val label: String? = null,
    override val language: String? = null,
    override val roleFlags: Int = -1,
    private val isOverriddenFormat: Boolean = false,
    private val resourceStringId: Int = -1
) : TrackTypeFormat {

    /**
     * Exposes the private constructor values under the property names that TrackTypeFormat
     * requires.
     */
    override val trackType: Int get() = trackTypeFormat

    override val bitRate: Int get() = bitrate

    override fun isOverriddenFormat(): Boolean = isOverriddenFormat

    /**
     * Normalizes MIME types before building the Format; a null MIME type stays null instead of
     * being normalized.
     */
    private fun toExoFormat(): Format {
        return Format.Builder()
            .setId(id)
            .setContainerMimeType(containerMimeType?.let { MimeTypes.normalizeMimeType(it) })
            .setSampleMimeType(sampleMimeType?.let { MimeTypes.normalizeMimeType(it) })
            .setWidth(width)
            .setHeight(height)
            .setFrameRate(frameRate)
            .setChannelCount(channelCount)
            .setSampleRate(sampleRate)
            .setAverageBitrate(bitrate)
            .setLabel(label)
            .setLanguage(language)
            .setRoleFlags(roleFlags)
            .build()
    }

    /**
     * Creates a new renderer on every call and uses it only to call supportsFormat. Returns null
     * for text and any other track type, so callers must treat null as "unknown" rather than
     * "unsupported".
     */
    override fun isFormatHandled(context: Context): Boolean? {
        val formatSupport: Int? = when (trackTypeFormat) {
            // video
            SznExo2.Types.TRACK_TYPE_VIDEO -> {
                // The video renderer is built with the default codec selector, so the answer
                // reflects the decoders available on this device.
                MediaCodecVideoRenderer.Builder(context).setMediaCodecSelector(MediaCodecSelector.DEFAULT).build()
                    .supportsFormat(toExoFormat())
            }

            // audio
            SznExo2.Types.TRACK_TYPE_AUDIO -> {
                MediaCodecAudioRenderer(
                    context,
                    DefaultMediaCodecAdapterFactory(context),
                    MediaCodecSelector.DEFAULT,
                    false,
                    null,
                    null,
                    DefaultAudioSink.Builder(context).build()
                ).supportsFormat(toExoFormat())
            }

            else -> null
        }

        //check if renderer for selected format is supported and returns result, or null in case renderer for track type is not defined
        return formatSupport?.let { (it and 7) == 4 }
    }

    override fun describeContents(): Int = 0

    /**
     * Compares every constructor field, including the private ones, so two tracks that differ only
     * in display resource are not equal. frameRate uses compareTo so that the result agrees with
     * frameRate.hashCode() in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is DefaultSznExo2TrackTypeFormat) {
            trackTypeFormat == other.trackTypeFormat &&
                    id == other.id &&
                    containerMimeType == other.containerMimeType &&
                    sampleMimeType == other.sampleMimeType &&
                    width == other.width &&
                    height == other.height &&
                    frameRate.compareTo(other.frameRate) == 0 &&
                    channelCount == other.channelCount &&
                    sampleRate == other.sampleRate &&
                    bitrate == other.bitrate &&
                    label == other.label &&
                    language == other.language &&
                    roleFlags == other.roleFlags &&
                    isOverriddenFormat == other.isOverriddenFormat &&
                    resourceStringId == other.resourceStringId
        } else {
            false
        }
    }

    /**
     * Mixes the same fields as equals, in the same order, with the usual multiply-by-31 chain. A
     * field added to equals must also be added here.
     */
    override fun hashCode(): Int {
        var result = trackTypeFormat.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (containerMimeType?.hashCode() ?: 0)
        result = 31 * result + (sampleMimeType?.hashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + frameRate.hashCode()
        result = 31 * result + channelCount
        result = 31 * result + sampleRate
        result = 31 * result + bitrate
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + roleFlags
        result = 31 * result + isOverriddenFormat.hashCode()
        result = 31 * result + resourceStringId.hashCode()

        return result
    }

    override fun toString(): String {
        return "DefaultSznExo2TrackTypeFormat(trackTypeFormat=$trackTypeFormat, id=$id, containerMimeType=$containerMimeType, sampleMimeType=$sampleMimeType, width=$width, height=$height, frameRate=$frameRate, channelCount=$channelCount, sampleRate=$sampleRate, bitrate=$bitrate, label=$label, language=$language, roleFlags=$roleFlags, isOverriddenFormat=$isOverriddenFormat, resourceStringId=$resourceStringId)"
    }

    /**
     * The write order is the wire format. Creator.createFromParcel reads the values back
     * positionally, so any change here must be mirrored there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(trackTypeFormat)
        dest.writeString(id)
        dest.writeString(containerMimeType)
        dest.writeString(sampleMimeType)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeFloat(frameRate)
        dest.writeInt(channelCount)
        dest.writeInt(sampleRate)
        dest.writeInt(bitrate)
        dest.writeString(label)
        dest.writeString(language)
        dest.writeInt(roleFlags)
        // The boolean is stored as an int; Creator treats any non-zero value as true.
        dest.writeInt(if (isOverriddenFormat) 1 else 0)
        dest.writeInt(resourceStringId)
    }

    /**
     * The branch is chosen by this object's track type only. Audio sorts by id, with bitrate
     * breaking ties. Video sorts by pixel area: 1280x720 = 921600 comes before 1920x1080 =
     * 2073600, and unset -1 dimensions give an area of 1.
     */
    override fun compareTo(other: TrackTypeFormat): Int {
        return when (trackTypeFormat) {
            // audio
            SznExo2.Types.TRACK_TYPE_AUDIO -> {
                id.compareTo(other.id).takeIf { it != 0 } ?: bitrate.compareTo(other.bitRate)
            }

            // video
            SznExo2.Types.TRACK_TYPE_VIDEO -> {
                (width * height)
                    .compareTo(other.width * other.height)
            }

            else -> id.compareTo(other.id)
        }
    }

    /**
     * Returns a new builder on every call. A predefined string resource short-circuits all other
     * formatting.
     */
    override fun getFormattedOutput(context: Context): SpannableStringBuilder {
        val outputValue = SpannableStringBuilder()

        //a predefined string resource takes precedence, otherwise construct default value
        if(resourceStringId != -1) {
            return outputValue.append(context.getText(resourceStringId))
        }

        when (trackType) {
            // audio, text
            SznExo2.Types.TRACK_TYPE_AUDIO, SznExo2.Types.TRACK_TYPE_TEXT -> {
                // Audio and text use a non-empty label first. Otherwise a language known to the
                // device is shown as its display name in the default locale, so "cs" becomes
                // "Czech" under an English default. If neither applies, the unknown-track string
                // is used.
                outputValue.append(
                    label?.takeIf { it.isNotEmpty() } ?: language?.takeIf {
                        it.isNotEmpty() && isAvailableLocale(
                            it
                        )
                    }?.let(::Locale)
                        ?.getDisplayLanguage(Locale.getDefault())
                        ?.replaceFirstChar {
                            // Only the first character is title-cased, using the default locale.
                            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                        } ?: context.getString(R.string.exo_track_unknown)
                )
            }
            // video
            SznExo2.Types.TRACK_TYPE_VIDEO -> {
                // With height 1080 the output is "1080p"; with height 480 it stays "480p" and gets
                // no HD mark.
                outputValue.append(
                    TRACK_TYPE_VIDEO.format(
                        height
                    )
                )

                if (height >= TRACK_TYPE_VIDEO_HD_THRESHOLD) {
                    // Span indices 1 to 3 cover the letters "HD" but not the leading non-breaking
                    // space, so only the letters are colored red.
                    val span = SpannableString(TRACK_TYPE_VIDEO_HD_MARK).apply {
                        setSpan(
                            ForegroundColorSpan(Color.RED),
                            1,
                            3,
                            0
                        )

                    }

                    outputValue.append(span)
                }

                return outputValue
            }
            else -> {
                // Unknown track types produce an empty builder after logging.
                Log.e(TAG, "Unknown trackTypeFormat = $trackTypeFormat")
                return outputValue
            }
        }

        // Reached only from the audio and text branch, because the other branches return early.
        return outputValue
    }

    class Creator : Parcelable.Creator<DefaultSznExo2TrackTypeFormat> {
        override fun createFromParcel(parcel: Parcel): DefaultSznExo2TrackTypeFormat {
            // Arguments are read in the same order writeToParcel writes them. The id is asserted
            // non-null because writeToParcel always writes the non-null id.
            return DefaultSznExo2TrackTypeFormat(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        /**
         * Android uses this to size typed arrays when unparceling lists of these objects.
         */
        override fun newArray(size: Int): Array<DefaultSznExo2TrackTypeFormat?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * A format pattern that receives the track height.
         */
        private const val TRACK_TYPE_VIDEO = "%dp"
        /**
         * Starts with a non-breaking space so "HD" stays on the same line as the resolution.
         */
        private const val TRACK_TYPE_VIDEO_HD_MARK = "\u00A0HD"
        /**
         * Heights of 720 and above count as HD.
         */
        private const val TRACK_TYPE_VIDEO_HD_THRESHOLD = 720
        private val TAG = DefaultSznExo2TrackTypeFormat::class.java.name

        @JvmField
        val CREATOR: Parcelable.Creator<DefaultSznExo2TrackTypeFormat> = Creator()
        /**
         * Each comparison wraps the input in a Locale so that both sides use the normalized
         * language form. A false result sends getFormattedOutput to the unknown-track fallback.
         */
        private fun isAvailableLocale(language: String): Boolean {
            // This scans every available locale on each call, comparing language codes.
            return Locale.getAvailableLocales().firstOrNull {
                it.language == Locale(language).language
            } != null
        }

    }
}
