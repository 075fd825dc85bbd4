/*
 * Byte string over a whole byte array, starting at offset 0. Equality is decided by size, then by
 * cached hashes when both are known, then by a byte-by-byte walk from each side's getOffset().
 */
package unnamed;

import java.util.Iterator;

public class ArrayByteString extends ByteStringBase {
    public final byte[] bytes;

    public ArrayByteString(byte[] bytes) {
        // A hash of 0 marks it as not yet computed. equals skips the hash shortcut whenever either
        // side is 0.
        this.hash = 0;
        // Calling getClass() on a null array throws NullPointerException, so a null array is
        // rejected before it is stored.
        bytes.getClass();
        this.bytes = bytes;
    }

    @Override
    public byte byteAt(int i) {
        return this.bytes[i];
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ByteStringBase)) {
            return false;
        }
        if (size() != ((ByteStringBase) obj).size()) {
            return false;
        }
        if (size() == 0) {
            return true;
        }
        if (!(obj instanceof ArrayByteString)) {
            // Other ByteStringBase kinds are asked to compare against this one, letting their own
            // layout decide.
            return obj.equals(this);
        }
        ArrayByteString arrayByteString = (ArrayByteString) obj;
        // Differing cached hashes mean differing contents.
        int thisHash = this.hash;
        int otherHash = arrayByteString.hash;
        if (thisHash != 0 && otherHash != 0 && thisHash != otherHash) {
            return false;
        }
        int size = size();
        if (size > arrayByteString.size()) {
            throw new IllegalArgumentException("Length too large: " + size + size());
        } else if (size <= arrayByteString.size()) {
            byte[] thisBytes = this.bytes;
            byte[] otherBytes = arrayByteString.bytes;
            // Both indexes move together. With offset 0 and size 3, bytes 0, 1 and 2 of each array
            // are compared pairwise.
            int limit = getOffset() + size;
            int thisIndex = getOffset();
            int otherIndex = arrayByteString.getOffset();
            while (thisIndex < limit) {
                if (thisBytes[thisIndex] != otherBytes[otherIndex]) {
                    return false;
                }
                thisIndex++;
                otherIndex++;
            }
            return true;
        } else {
            throw new IllegalArgumentException(HashUtil.buildMessage(size, "Ran off end of other: 0, ", ", ").append(arrayByteString.size()).toString());
        }
    }

    @Override
    public void copyTo(int length, byte[] target) {
        // Copies from index 0 into the start of target. A length past either array makes
        // System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(this.bytes, 0, target, 0, length);
    }

    @Override
    public final Iterator iterator() {
        return new ByteIterator(this);
    }

    /**
     * equals starts reading at getOffset(), so a subclass that returns a non-zero offset shifts
     * where the comparison begins.
     */
    public int getOffset() {
        return 0;
    }

    public byte getByte(int i) {
        return this.bytes[i];
    }

    @Override
    public int size() {
        return this.bytes.length;
    }
}
