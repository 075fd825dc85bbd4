/*
 * Reads the header packets of an Ogg Opus stream and sizes audio packets in samples. A packet
 * starting with the OpusHead magic builds the track format (channel count from byte 9, rate 48000,
 * initialization data); an OpusTags packet merges its comment metadata into that format once; any
 * other packet ends header reading.
 */
package unnamed;

import androidx.media3.common.ParserException;

import java.util.ArrayList;
import java.util.Arrays;

public final class OggOpusPayloadReader extends OggPayloadReader {

    public static final byte[] OPUS_HEAD = {79, 112, 117, 115, 72, 101, 97, 100}; // "OpusHead"

    public static final byte[] OPUS_TAGS = {79, 112, 117, 115, 84, 97, 103, 115}; // "OpusTags"

    public boolean tagsParsed;

    /**
     * Peeks at the buffer: it reads magic.length bytes, restores the start position and compares,
     * so a match consumes nothing, and a buffer shorter than the magic never matches.
     */
    public static boolean matchesMagic(ByteReader buffer, byte[] magic) {
        if (buffer.bytesLeft() < magic.length) {
            return false;
        }
        int startPosition = buffer.position;
        byte[] header = new byte[magic.length];
        buffer.readBytes(header, 0, magic.length);
        buffer.setPosition(startPosition);
        return Arrays.equals(header, magic);
    }

    @Override
    public final long getSampleCount(ByteReader packet) {
        byte[] data = packet.data;
        byte packetByte0 = data[0];
        // A one-byte packet passes 0 as its second byte.
        byte packetByte1 = data.length > 1 ? data[1] : (byte) 0;
        long packetDurationUs = OpusHeaderUtil.getPacketDurationUs(packetByte0, packetByte1);
        // Multiplies before dividing, so 48,000 Hz and a 20,000 us packet give 960,000,000,000 /
        // 1,000,000 = 960 samples without losing the fraction early.
        return (sampleRate * packetDurationUs) / 1_000_000;
    }

    @Override
    public final boolean readHeaders(ByteReader packet, long currentPosition, MultiDelegate setup) throws ParserException {
        if (matchesMagic(packet, OPUS_HEAD)) {
            // Copies only up to limit, so bytes past the packet's end are excluded.
            byte[] headerData = Arrays.copyOf(packet.data, packet.limit);
            // Masking makes the byte unsigned, so 0xFE reads as 254 rather than -2.
            int numChannels = headerData[9] & 0xFf;
            ArrayList<byte[]> initializationData = OpusHeaderUtil.buildInitializationData(headerData);

            // Only the first head packet builds a format; a later one leaves the existing format
            // and returns true at the end.
            if ((TrackFormat) setup.format == null) {
                FormatBuilder x = new FormatBuilder();
                x.containerMimeType = MimeTypeUtil.normalize("audio/ogg");
                x.sampleMimeType = MimeTypeUtil.normalize("audio/opus");
                x.channelCount = numChannels;
                x.sampleRate = 48000;
                x.initializationData = initializationData;
                setup.format = new TrackFormat(x);
                return true;
            }
        } else if (matchesMagic(packet, OPUS_TAGS)) {
            // A tags packet needs the format from the head packet; only the first one is parsed,
            // and repeats return true untouched.
            Checks.checkNotNull((TrackFormat) setup.format);
            if (tagsParsed) {
                return true;
            }
            tagsParsed = true;
            // Skips the 8-byte magic so comment parsing starts at the comment data.
            packet.skipBytes(8);
            TrackMetadata metadata = VorbisCommentReader.parseComments(ImmutableCollections.copyOf(VorbisCommentReader.readComment(packet, false, false).comments));
            // When the comments yield metadata, it is merged with the format's existing metadata
            // and the format is rebuilt; otherwise the format is kept.
            if (metadata != null) {
                FormatBuilder x = ((TrackFormat) setup.format).buildUpon();
                x.metadata = metadata.mergeWith(((TrackFormat) setup.format).metadata);
                setup.format = new TrackFormat(x);
                return true;
            }
        } else {
            // Neither magic matches, so header reading ends; a format must already exist, and
            // false is returned.
            Checks.checkNotNull((TrackFormat) setup.format);
            return false;
        }
        return true;
    }

    @Override
    public final void reset(boolean resetHeaders) {
        super.reset(resetHeaders);
        // Only a full header reset clears tagsParsed, letting the next tags packet be parsed
        // again.
        if (resetHeaders) {
            tagsParsed = false;
        }
    }
}
