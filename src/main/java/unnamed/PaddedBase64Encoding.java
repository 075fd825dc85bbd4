/*
 * Base64 codec over a 64-character alphabet, with '=' padding by default. encodeTo packs each 3
 * input bytes into 4 characters and hands any 1 or 2 leftover bytes to encodeChunkTo. decodeTo
 * reverses this into a caller-supplied array and returns how many bytes it filled.
 */
package unnamed;

import com.google.common.io.BaseEncoding$DecodingException;

import java.io.IOException;

public final class PaddedBase64Encoding extends StandardEncoding {

    public PaddedBase64Encoding(String toString, String alphabetChars) {
        this(new EncodingAlphabet(toString, alphabetChars.toCharArray()), Character.valueOf('='));
    }

    @Override
    public final int decodeTo(byte[] target, CharSequence encoded) throws BaseEncoding$DecodingException {
        CharSequence paddingChar = trimTrailingPadding(encoded);
        // The loop below reads two characters per group without checking, so this length check
        // must reject any length that would leave a single trailing character.
        if (!this.alphabet.validPadding[paddingChar.length() % this.alphabet.charsPerChunk]) {
            throw new BaseEncoding$DecodingException("Invalid input length " + paddingChar.length());
        }
        int i = 0;
        int i2 = 0;
        // Each group of up to four characters builds a 24-bit value, 6 bits per character starting
        // from the top. Two characters yield 1 byte, three yield 2 and four yield 3, so 6
        // characters after trimming decode to 3 plus 1, which is 4 bytes.
        while (i < paddingChar.length()) {
            int iA = this.alphabet.decode(paddingChar.charAt(i)) << 18;
            int i3 = i + 2;
            int iA2 = (this.alphabet.decode(paddingChar.charAt(i + 1)) << 12) | iA;
            int i4 = i2 + 1;
            target[i2] = (byte) (iA2 >>> 16);
            if (i3 < paddingChar.length()) {
                i = i3 + 1;
                int iA3 = iA2 | (this.alphabet.decode(paddingChar.charAt(i3)) << 6);
                int i5 = i2 + 2;
                target[i4] = (byte) ((iA3 >>> 8) & 255);
                if (i < paddingChar.length()) {
                    int iA4 = iA3 | this.alphabet.decode(paddingChar.charAt(i));
                    i2 += 3;
                    target[i5] = (byte) (iA4 & 255);
                    i++;
                } else {
                    i = i + 1;
                    i2 = i5;
                }
            } else {
                i = i3;
                i2 = i4;
            }
        }
        return i2;
    }

    @Override
    public final void encodeTo(StringBuilder target, byte[] bytes, int i) throws IOException {
        Checks.checkPositionIndexes(0, i + 0, bytes.length);
        int i2 = 0;
        int i3 = i;
        // For example, 5 bytes give one full group of 4 characters here, and the last 2 bytes go
        // to encodeChunkTo.
        while (i3 >= 3) {
            int i4 = i2 + 1;
            int i5 = (bytes[i2] & 255) << 16;
            int i6 = i4 + 1;
            int i7 = i6 + 1;
            int i8 = ((bytes[i4] & 255) << 8) | i5 | (bytes[i6] & 255);
            i3 -= 3;
            char i9 = this.alphabet.chars[i8 >>> 18];
            char c = this.alphabet.chars[(i8 >>> 12) & 63];
            char c2 = this.alphabet.chars[(i8 >>> 6) & 63];
            char c3 = this.alphabet.chars[i8 & 63];
            target.append(i9);
            target.append(c);
            target.append(c2);
            target.append(c3);
            i2 = i7;
        }
        if (i2 < i) {
            encodeChunkTo(target, bytes, i2, i - i2);
        }
    }

    @Override
    public final StandardEncoding newInstance(EncodingAlphabet newCharBase642, Character oldPadding) {
        return new PaddedBase64Encoding(newCharBase642, oldPadding);
    }

    public PaddedBase64Encoding(EncodingAlphabet baseEncoding, Character padding) {
        super(baseEncoding, padding);
        // The 6-bit indices used in encodeTo reach up to 63, so the alphabet must hold exactly 64
        // characters.
        Checks.checkArgument(baseEncoding.chars.length == 64);
    }
}
