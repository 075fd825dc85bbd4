/*
 * Holds timestamp-reading state for a stream reader and decodes a 33-bit clock value packed into a
 * 9-byte header. Both constructor branches do the same work, and so do both skipHeader branches,
 * so type does not change behavior.
 */
package unnamed;

public final class PsTimestampReader {

    public final TimestampAdjuster clock;
    public final ParsableBuffer buffer;
    public long lastTimestampUs;
    public long currentTimeUs;
    public boolean seenPacket;
    public final int type;
    public long firstTimestampUs;
    public boolean seenTimestamp;
    public boolean seenEncoding;

    public PsTimestampReader(int type) {
        this.type = type;
        switch (type) {
            case 1: {
                this.clock = new TimestampAdjuster(0L);
                this.firstTimestampUs = -9223372036854775807L;
                this.lastTimestampUs = -9223372036854775807L;
                this.currentTimeUs = -9223372036854775807L;
                this.buffer = new ParsableBuffer();
                break;
            }
            default: {
                this.clock = new TimestampAdjuster(0L);
                this.firstTimestampUs = -9223372036854775807L;
                this.lastTimestampUs = -9223372036854775807L;
                this.currentTimeUs = -9223372036854775807L;
                this.buffer = new ParsableBuffer();
                break;
            }
        }
    }

    /**
     * Points the buffer at the shared byte array, marks a packet as seen and resets the
     * extractor's peek position.
     */
    public final void skipHeader(ExtractorSource extractorOutput) {
        switch (this.type) {
            case 0: {
                byte[] dataArray = ByteConstants.SHARED_BYTES;
                ParsableBuffer data = this.buffer;
                data.reset(dataArray.length, dataArray);
                this.seenPacket = true;
                extractorOutput.resetPeek();
                return;
            }
            default: {
                byte[] dataArray2 = ByteConstants.SHARED_BYTES;
                ParsableBuffer data2 = this.buffer;
                data2.reset(dataArray2.length, dataArray2);
                this.seenPacket = true;
                extractorOutput.resetPeek();
                return;
            }
        }
    }

    /**
     * Big-endian: the byte at offset is the most significant, so bytes 01 02 03 04 give
     * 0x01020304; offset + 3 must lie inside the array.
     */
    public static int readInt(int offset, byte[] data) {
        int value = (data[offset] & 255) << 24
            | (data[offset + 1] & 255) << 16
            | (data[offset + 2] & 255) << 8
            | (data[offset + 3] & 255);

        return value;
    }

    public static long readScrTimestamp(ParsableBuffer bufferreference) {
        int startPosition = bufferreference.position;
        // With fewer than nine bytes left, the method returns the sentinel and does not move the
        // position.
        if (bufferreference.bytesLeft() < 9) {
            return -9223372036854775807L;
        } else {
            byte[] array = new byte[9];
            bufferreference.readBytes(array, 0, 9);
            // Resetting the position turns the read into a peek, so the caller's buffer position
            // is unchanged.
            bufferreference.setPosition(startPosition);
            // Checks fixed marker bits: byte 0 must have top bits 01 and bit 2 set, bytes 2 and 4
            // must have bit 2 set, byte 5 bit 0, and byte 8 its low two bits; any mismatch returns
            // the sentinel.
            if ((array[0] & 196) == 68 && (array[2] & 4) == 4 && (array[4] & 4) == 4 && (array[5] & 1) == 1 && (array[8] & 3) == 3) {
                // Joins 3+2+8+5+2+8+5 = 33 bits, skipping the marker bits. For example, bytes 44
                // 01 04 00 04 01 .. .. 03 give 1 << 20 = 1048576, because only byte 1 carries
                // value bits.
                long timestamp = (((long)array[0] & 56) >> 3 << 30 | ((long)array[0] & 3) << 28 | ((long)array[1] & 255) << 20 | ((long)array[2] & 248) >> 3 << 15 | ((long)array[2] & 3) << 13 | ((long)array[3] & 255) << 5 | ((long)array[4] & 248) >> 3);
                return timestamp;
            } else {
                return -9223372036854775807L;
            }
        }
    }
}
