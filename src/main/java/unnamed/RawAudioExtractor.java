/*
 * Reads an entire input stream as one raw sample on a single track. setListener must be called
 * first: it creates the track, sets its format from mimeType, closes track setup, declares the
 * stream unseekable and moves state to 1. Each read in state 1 copies up to 1024 bytes into the
 * track and adds them to bytesRead. At end of input, one sample covering every byte read is
 * committed and state becomes 2, after which read returns -1. skipTo checks whether this source
 * applies by peeking the stream.
 */
package unnamed;

public final class RawAudioExtractor implements StreamSource {
    public int bytesRead;
    /**
     * 1 means reading and 2 means finished. Any other value, including the initial 0 before
     * setListener, makes read throw.
     */
    public int state;
    public ExtractorSink extractorOutput;
    public SampleTrack trackOutput;
    public final int encoding;
    public final int bitsPerSample;
    public final String mimeType;

    public RawAudioExtractor(int encoding, int bitsPerSample, String mimeType) {
        this.encoding = encoding;
        this.bitsPerSample = bitsPerSample;
        this.mimeType = mimeType;
    }

    @Override // unnamed.StreamSource
    public final int read(SampleInput input, SeekPosition position) {
        int i = this.state;
        if (i != 1) {
            if (i == 2) {
                return -1;
            }
            throw new IllegalStateException();
        }
        this.trackOutput.getClass();
        int c = this.trackOutput.writeData(input, 1024, true);
        if (c == -1) {
            this.state = 2;
            // Commits one sample at time 0 with flag value 1, covering every byte accumulated so
            // far, then resets the count.
            this.trackOutput.commitSample(0L, 1, this.bytesRead, 0, null);
            this.bytesRead = 0;
        } else {
            this.bytesRead += c;
        }
        return 0;
    }

    @Override // unnamed.StreamSource
    public final boolean skipTo(SampleInput input) {
        int length = this.bitsPerSample;
        int expected = this.encoding;
        // Both constructor values must be set, that is not -1, before detection can run.
        CoroutineCancellation.checkState(expected != -1 && length != -1);
        ByteScanner scanner = new ByteScanner(length);
        PeekableInput peekable = (PeekableInput) input;
        byte[] data = scanner.data;
        // Peeks bitsPerSample bytes without consuming them, so a later read still starts at the
        // same position.
        peekable.peek(data, 0, length, false);
        // Matches only when the first unsigned short of the peeked bytes equals the encoding
        // value.
        return scanner.readUnsignedShort() == expected;
    }

    @Override // unnamed.StreamSource
    public final void seek(long position, long timeUs) {
        // A finished extractor restarts only on a seek to position 0. A seek to any other position
        // while in state 2 leaves it finished.
        if (position == 0 || this.state == 1) {
            this.state = 1;
            this.bytesRead = 0;
        }
    }

    @Override // unnamed.StreamSource
    public final void setListener(ExtractorSink output) {
        this.extractorOutput = output;
        SampleTrack track = output.createTrack(1024, 4);
        this.trackOutput = track;
        FormatBuilder format = new FormatBuilder();
        format.containerMimeType = MimeTypeUtils.normalize(this.mimeType);
        format.sampleMimeType = MimeTypeUtils.normalize(this.mimeType);
        SchemaRegistry2.applyFormat(format, track);
        this.extractorOutput.finishTracks();
        this.extractorOutput.setSeekInfo(new UnseekableInfo());
        this.state = 1;
    }

    @Override // unnamed.StreamSource
    public final void release() {
    }
}
