/*
 * Sniffs and reads one of three image formats, chosen by kind. The constructor gives each kind a
 * four-byte scratch buffer and a RawAudioExtractor set up with that format's MIME type. skipTo
 * peeks header words and compares them with format-specific constants. read, seek and setListener
 * forward to the extractor, whatever the kind.
 */
package unnamed;

public final class ImageFormatSniffer implements StreamSource {

    public ImageFormatSniffer(final int kind) {
        this.kind = kind;
        // Kind 2 gets "image/webp", kind 1 "image/heif", and any other value, including 0,
        // "image/avif". skipTo names kinds 0 and 1 explicitly and handles kind 2 in its default
        // branch.
        switch (this.kind) {
            case 2: {
                this.scratch = new ParsableBytes(4);
                this.extractor = new RawAudioExtractor(-1, -1, "image/webp");
                break;
            }
            case 1: {
                this.scratch = new ParsableBytes(4);
                this.extractor = new RawAudioExtractor(-1, -1, "image/heif");
                break;
            }
            default: {
                this.scratch = new ParsableBytes(4);
                this.extractor = new RawAudioExtractor(-1, -1, "image/avif");
                break;
            }
        }
    }


    private final void doNothing() {
        switch (kind) {
            default: {
                return;
            }
        }
    }


    private final void stayIdle() {
        switch (kind) {
            default: {
                return;
            }
        }
    }


    private final void skipStep() {
        switch (kind) {
            default: {
                return;
            }
        }
    }

    @Override
    public final int read(InputSource input, SeekPosition output) {
        // All three branches forward identically; kind matters only for the MIME type chosen at
        // construction and for skipTo.
        switch (kind) {
            case 2: {
                return extractor.read(input, output);
            }
            case 1: {
                return extractor.read(input, output);
            }
            default: {
                return extractor.read(input, output);
            }
        }
    }

    /**
     * Returns true only when both peeked words match their constants. Only peek calls are made on
     * the input, and the second word is peeked only if the first matched.
     */
    @Override
    public final boolean skipTo(InputSource input) {
        switch (this.kind) {
            // Kinds 0 and 1 share a layout. Bytes 0–3 are skipped, bytes 4–7 must equal the same
            // first constant, and bytes 8–11 must equal a second constant that differs per kind.
            case 0: {
                final BufferedInput peekInput = (BufferedInput) input;
                boolean flag = false;
                peekInput.advancePeek(4, false);
                final ParsableBytes buffer = this.scratch;
                // The scratch buffer is reset to four bytes before each peek, and its data array
                // receives the peeked bytes that readUnsignedInt then compares.
                buffer.reset(4);
                peekInput.peekFully(buffer.data, 0, 4, false);
                if (buffer.readUnsignedInt() == 1718909296L) {
                    buffer.reset(4);
                    peekInput.peekFully(buffer.data, 0, 4, false);
                    if (buffer.readUnsignedInt() == 1635150182L) {
                        flag = true;
                    }
                }
                return flag;
            }
            case 1: {
                final BufferedInput peekInput2 = (BufferedInput) input;
                boolean flag2 = false;
                peekInput2.advancePeek(4, false);
                final ParsableBytes buffer2 = this.scratch;
                buffer2.reset(4);
                peekInput2.peekFully(buffer2.data, 0, 4, false);
                if (buffer2.readUnsignedInt() == 1718909296L) {
                    buffer2.reset(4);
                    peekInput2.peekFully(buffer2.data, 0, 4, false);
                    if (buffer2.readUnsignedInt() == 1751476579L) {
                        flag2 = true;
                    }
                }
                return flag2;
            }
            // The default branch uses the reverse order. Bytes 0–3 are compared first, then bytes
            // 4–7 are skipped, and bytes 8–11 are compared with a second constant.
            default: {
                final ParsableBytes buffer3 = this.scratch;
                buffer3.reset(4);
                final byte[] data = buffer3.data;
                final BufferedInput peekInput3 = (BufferedInput) input;
                boolean flag3 = false;
                peekInput3.peekFully(data, 0, 4, false);
                // A mismatch here returns false without skipping or peeking further.
                if (buffer3.readUnsignedInt() == 1380533830L) {
                    peekInput3.advancePeek(4, false);
                    buffer3.reset(4);
                    peekInput3.peekFully(buffer3.data, 0, 4, false);
                    if (buffer3.readUnsignedInt() == 1464156752L) {
                        flag3 = true;
                    }
                }
                return flag3;
            }
        }
    }

    @Override
    public final void seek(long position, long timeUs) {
        switch (kind) {
            case 2: {
                extractor.seek(position, timeUs);
                break;
            }
            case 1: {
                extractor.seek(position, timeUs);
                break;
            }
            default: {
                extractor.seek(position, timeUs);
                break;
            }
        }
    }

    @Override
    public final void setListener(OutputSink listener) {
        switch (kind) {
            case 2: {
                extractor.setListener(listener);
                break;
            }
            case 1: {
                extractor.setListener(listener);
                break;
            }
            default: {
                extractor.setListener(listener);
                break;
            }
        }
    }

    @Override
    public final void release() {
        final int kind = this.kind;
    }

    public final int kind;
    /**
     * A four-byte buffer reused by every skipTo call.
     */
    public final ParsableBytes scratch;
    /**
     * Does the actual reading; it is built with the kind's MIME type and -1 for its other two
     * arguments.
     */
    public final RawAudioExtractor extractor;
}
