/*
 * UTF-8 helpers: a shared processor chosen once when the class loads, a byte counter for encoding
 * strings, and packing of up to three bytes of an unfinished sequence into one int.
 */
package unnamed;

public abstract class Utf8 {
    public static final Utf8Processor processor;

    static {
        // Mode 1 is chosen only when unsafe access is available and aligned and the code is not
        // running on Android; otherwise mode 0.
        processor = (!UnsafeAccess.isAvailable || !UnsafeAccess.isAligned || Android.isRunningOnAndroid()) ? new Utf8Processor(0) : new Utf8Processor(1);
    }

    /**
     * Looks at the byte before i and the bytes from i to i2; returns -1 when they fail the range
     * checks, otherwise the packed value, and more than two remaining bytes throw AssertionError.
     */
    public static int incompleteSequenceLength(byte[] bArr, int i, int i2) {
        byte b = bArr[i - 1];
        int i3 = i2 - i;
        if (i3 == 0) {
            return b <= -12 ? b : -1;
        } else if (i3 == 1) {
            return packTwoBytes(b, bArr[i]);
        } else {
            if (i3 == 2) {
                return packThreeBytes(b, bArr[i], bArr[i + 1]);
            }
            throw new AssertionError();
        }
    }

    /**
     * Returns the number of bytes needed to encode the string in UTF-8.
     */
    public static int encodedLength(String string) {
        int i = 0;
        int length = string.length();
        int i2 = 0;
        while (i2 < length && string.charAt(i2) < 128) {
            i2++;
        }
        int i3 = length;
        while (true) {
            if (i2 >= length) {
                break;
            }
            char charAt = string.charAt(i2);
            if (charAt < 2048) {
                // (127 - c) >>> 31 is 1 for c above 127 and 0 otherwise, so "é" (233) costs 2
                // bytes.
                i3 += (127 - charAt) >>> 31;
                i2++;
            } else {
                int length2 = string.length();
                while (i2 < length2) {
                    char charAt2 = string.charAt(i2);
                    if (charAt2 < 2048) {
                        i += (127 - charAt2) >>> 31;
                    } else {
                        // A char of 2048 or more costs three bytes; a valid surrogate pair gets 2
                        // here plus its two base counts, making 4, and the low surrogate is
                        // skipped.
                        i += 2;
                        if (55296 <= charAt2 && charAt2 <= 57343) {
                            if (Character.codePointAt(string, i2) < 65536) {
                                throw new UnpairedSurrogateException(i2, length2);
                            }
                            i2++;
                        }
                    }
                    i2++;
                }
                i3 += i;
            }
        }
        // A total that wrapped past the int range comes out smaller than the char count.
        if (i3 < length) {
            throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (i3 + 4294967296L));
        }
        return i3;
    }

    public static int packTwoBytes(int i, int i2) {
        if (i > -12 || i2 > -65) {
            return -1;
        }
        // Example: the bytes -16 and -128 give -16 ^ (-128 << 8) = 32752.
        return i ^ (i2 << 8);
    }

    public static int packThreeBytes(int i, int i2, int i3) {
        if (i > -12 || i2 > -65 || i3 > -65) {
            return -1;
        }
        return (i2 << 8) ^ i ^ (i3 << 16);
    }
}
