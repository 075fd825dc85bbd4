/*
 * Iterates the bytes of a sequence chunk by chunk. It keeps an iterator over the current chunk and
 * moves to the next chunk when that one is exhausted.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class NestedByteIterator extends ByteIteratorBase {
    public ByteIteratorBase current;
    public final ChunkIterator outer;

    public NestedByteIterator(ByteSequence sequence) {
        super(3);
        this.outer = new ChunkIterator(sequence);
        // The iterator is primed in the constructor, so hasNext is meaningful before the first
        // read.
        this.current = advance();
    }

    public final boolean hasNext() {
        return this.current != null;
    }

    public final byte nextByte() {
        ByteIteratorBase byteIteratorBase = this.current;
        if (byteIteratorBase != null) {
            byte nextByte = byteIteratorBase.nextByte();
            // Advancing right after the read lets hasNext simply test current for null.
            if (!this.current.hasNext()) {
                this.current = advance();
            }
            return nextByte;
        }
        throw new NoSuchElementException();
    }

    public final ChunkByteIterator advance() {
        ChunkIterator chunkIterator = this.outer;
        if (chunkIterator.hasNext()) {
            return new ChunkByteIterator(chunkIterator.nextChunk());
        }
        // Null marks the end of all chunks.
        return null;
    }
}
