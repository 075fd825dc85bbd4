/*
 * Groups TrueHD samples into chunks and writes one metadata entry per chunk to a SampleOutput.
 * detectSyncHeader must see a matching header before appendSample counts anything; until then,
 * samples are ignored. appendSample starts a chunk on its first sample and flushes after 16.
 * flushChunk writes whatever is pending and does nothing when the count is zero.
 */
package unnamed;

public final class TrueHdChunkBuffer {
    public final byte[] headerBuffer;
    public boolean syncFound;
    public int chunkCount;
    public long chunkStartUs;
    public int chunkFlags;
    public int chunkSize;
    public int lastSampleSize;

    public TrueHdChunkBuffer() {
        this.headerBuffer = new byte[10];
    }
    public final void flushChunk(SampleOutput sampleQueue, SampleCryptoData cryptoInfo) {
        if (this.chunkCount > 0) {
            sampleQueue.writeSampleMetadata(this.chunkStartUs, this.chunkFlags, this.chunkSize, this.lastSampleSize, cryptoInfo);
            this.chunkCount = 0;
        }
    }

    public final void appendSample(SampleOutput sampleQueue, long timeUs, int flags, int offset, int size, SampleCryptoData cryptoInfo) {
        CoroutineCancellation.checkState("TrueHD chunk samples must be contiguous in the sample queue.", this.lastSampleSize <= offset + size);
        if (this.syncFound) {
            int count = this.chunkCount;
            this.chunkCount = count + 1;
            if (count == 0) {
                this.chunkStartUs = timeUs;
                this.chunkFlags = flags;
                this.chunkSize = 0;
            }
            // chunkSize accumulates the offset argument, while lastSampleSize keeps only the
            // latest size; both reach writeSampleMetadata unchanged.
            this.chunkSize += offset;
            this.lastSampleSize = size;
            // Samples are grouped into chunks of at most 16.
            if (count + 1 >= 16) {
                this.flushChunk(sampleQueue, cryptoInfo);
            }
        }
    }

    public final void detectSyncHeader(SampleDataInput input) {
        // Once set, syncFound stays true, since nothing here clears it.
        if (!this.syncFound) {
            byte[] header = this.headerBuffer;
            int frameSize = 0;
            // Peeks 10 bytes and then rewinds, so the input's read position is left where it was.
            input.peekFully(header, 0, 10);
            input.resetPeekPosition();
            if (header[4] == -8 && header[5] == 114 && header[6] == 111) {
                byte marker = header[7];
                if ((marker & 0xFE) == 0xBA) {
                    if ((marker & 0xFF) == 0xBB) {
                        frameSize = 1;
                    }
                    // Shifts by bits 4 to 6 of byte 9 when the marker is 0xBB, otherwise of byte
                    // 8; for example, a value of 3 gives 40 << 3 = 320. The result is never zero,
                    // so any marker that passes the mask check sets syncFound.
                    frameSize = 0x28 << ((header[frameSize != 0 ? 9 : 8] >> 0x4) & 0x7);
                }
            }
            if (frameSize != 0) {
                this.syncFound = true;
            }
        }
    }
}
