/*
 * Provides stateless static helpers. loadDrawable hands off to the DrawableLoader singleton.
 * invertMatrix inverts a 16-element matrix in place into a caller-supplied array using 2×2
 * sub-determinants. readByteArray drains a BufferSource segment by segment, using SegmentPool to
 * take, advance and recycle segments. readString decodes a source with a fresh decoder for the
 * given charset.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import java.io.EOFException
import java.nio.charset.Charset

/**
 * Various util methods.
 */
public object DataUtils {

    /**
     * Load Drawable of given resource id.
     *
     * @param resourceId The resource of Drawable.
     * @param context The context to read Drawables.
     * @return The Drawable for [resourceId].
     */
    @JvmStatic
    public fun loadDrawable(
        resourceId: Int,
        context: Context,
    ): Drawable? {
        // The result comes straight from DrawableLoader, so null is returned whenever the loader
        // yields null.
        return DrawableLoader.instance().load(resourceId, context)
    }

    /**
     * Inverts a matrix.
     *
     * @param matrix Array of 16 elements to invert.
     * @param outputMatrix Array of 16 elements to be populated with inverted matrix.
     * @return True if matrix was successfully inverted or false otherwise.
     */
    @JvmStatic
    public fun invertMatrix(matrix: FloatArray, outputMatrix: FloatArray): Boolean {
        // Arrays shorter than 16 are rejected before any read or write, and outputMatrix stays
        // untouched; elements past index 15 are ignored.
        if (matrix.size < 16 || outputMatrix.size < 16) return false

        // The same formula holds whether the values are stored by rows or by columns, because
        // inverting commutes with transposing, so the output keeps the input's layout.
        val a0 = matrix[0]
        val a1 = matrix[1]
        val a2 = matrix[2]
        val a3 = matrix[3]
        val a4 = matrix[4]
        val a5 = matrix[5]
        val a6 = matrix[6]
        val a7 = matrix[7]
        val a8 = matrix[8]
        val a9 = matrix[9]
        val a10 = matrix[10]
        val a11 = matrix[11]
        val a12 = matrix[12]
        val a13 = matrix[13]
        val a14 = matrix[14]
        val a15 = matrix[15]

        // b0..b5 are 2×2 determinants over elements 0–7 and b6..b11 over elements 8–15; each pair
        // of these products forms one term of the 4×4 Laplace expansion.
        val b0 = a0 * a5 - a1 * a4
        val b1 = a0 * a6 - a2 * a4
        val b2 = a0 * a7 - a3 * a4
        val b3 = a1 * a6 - a2 * a5
        val b4 = a1 * a7 - a3 * a5
        val b5 = a2 * a7 - a3 * a6
        val b6 = a8 * a13 - a9 * a12
        val b7 = a8 * a14 - a10 * a12
        val b8 = a8 * a15 - a11 * a12
        val b9 = a9 * a14 - a10 * a13
        val b10 = a9 * a15 - a11 * a13
        val b11 = a10 * a15 - a11 * a14

        // Despite its name, this is the determinant itself. For the identity only b0 = a0*a5 = 1
        // and b11 = a10*a15 = 1 are non-zero, giving 1.
        val invDet = b0 * b11 - b1 * b10 + b2 * b9 + b3 * b8 - b4 * b7 + b5 * b6
        // Only an exact zero counts as singular; in that case outputMatrix keeps its previous
        // contents and false is returned.
        if (invDet != 0f) {
            // The reciprocal is taken once and multiplied into all 16 adjugate entries instead of
            // dividing each one.
            val invDetTemp = 1f / invDet
            // Each entry is a cofactor over the determinant; for the identity every product except
            // a5*b11 = 1 vanishes here, so outputMatrix[0] becomes 1.
            outputMatrix[0] = (a5 * b11 - a6 * b10 + a7 * b9) * invDetTemp
            outputMatrix[1] = (-a1 * b11 + a2 * b10 - a3 * b9) * invDetTemp
            outputMatrix[2] = (a13 * b5 - a14 * b4 + a15 * b3) * invDetTemp
            outputMatrix[3] = (-a9 * b5 + a10 * b4 - a11 * b3) * invDetTemp
            outputMatrix[4] = (-a4 * b11 + a6 * b8 - a7 * b7) * invDetTemp
            outputMatrix[5] = (a0 * b11 - a2 * b8 + a3 * b7) * invDetTemp
            outputMatrix[6] = (-a12 * b5 + a14 * b2 - a15 * b1) * invDetTemp
            outputMatrix[7] = (a8 * b5 - a10 * b2 + a11 * b1) * invDetTemp
            outputMatrix[8] = (a4 * b10 - a5 * b8 + a7 * b6) * invDetTemp
            outputMatrix[9] = (-a0 * b10 + a1 * b8 - a3 * b6) * invDetTemp
            outputMatrix[10] = (a12 * b4 - a13 * b2 + a15 * b0) * invDetTemp
            outputMatrix[11] = (-a8 * b4 + a9 * b2 - a11 * b0) * invDetTemp
            outputMatrix[12] = (-a4 * b9 + a5 * b7 - a6 * b6) * invDetTemp
            outputMatrix[13] = (a0 * b9 - a1 * b7 + a2 * b6) * invDetTemp
            outputMatrix[14] = (-a12 * b3 + a13 * b1 - a14 * b0) * invDetTemp
            outputMatrix[15] = (a8 * b3 - a9 * b1 + a10 * b0) * invDetTemp
        }
        return invDet != 0f
    }

    /**
     * Copies every remaining byte of source into a new array. More than Int.MAX_VALUE bytes fails
     * through require with IllegalArgumentException, and zero bytes returns SegmentPool.EMPTY
     * without touching the pool.
     */
    @JvmStatic
    public fun readByteArray(source: BufferSource): ByteArray {
        val size = source.remaining()
        require(size <= Int.MAX_VALUE) { "Unable to convert to a ByteArray: packet is too big" }

        // The size check above guarantees that this conversion cannot truncate.
        var remaining = size.toInt()
        if (remaining != 0) {
            val result = ByteArray(remaining)
            var offset = 0
            // A null first segment skips the loop, leaving remaining positive so the EOFException
            // below is thrown.
            val first = SegmentPool.take(source, 1)
            if (first != null) {
                var buffer: Segment = first
                // The current buffer is released on failure only while this read still holds it.
                var releaseOnError = true
                try {
                    while (true) {
                        // Copies the smaller of the bytes still wanted and the readable span
                        // pos..limit. With 10 wanted and a segment holding 4, four bytes are
                        // copied, leaving 6 for the next segment.
                        val count = minOf(remaining, buffer.limit - buffer.pos)
                        SegmentCopier.copyInto(
                            buffer,
                            result,
                            offset,
                            count
                        )
                        remaining -= count
                        offset += count
                        // This break happens with the flag still true, so the finally block
                        // recycles the last segment on success as well.
                        if (remaining <= 0) {
                            break
                        }
                        // While next() runs, the flag is false, so neither an exception from
                        // next() nor a null result recycles the segment again here; it is set back
                        // once a new segment is held.
                        releaseOnError = false
                        buffer = SegmentPool.next(source, buffer) ?: break
                        releaseOnError = true
                    }
                } finally {
                    if (releaseOnError) {
                        SegmentPool.recycle(source, buffer)
                    }
                }
            }
            // Reached when segments run out first; with 10 bytes expected and 7 copied the message
            // reports 3.
            if (remaining > 0) throw EOFException("Premature end of stream: expected $remaining bytes")
            return result
        }

        return SegmentPool.EMPTY
    }

    /**
     * A new decoder is made per call because CharsetDecoder instances are stateful; the actual
     * decoding is done by CharsetDecoding.decode.
     */
    @JvmStatic
    public fun readString(source: BufferSource, charset: Charset): String {
        val decoder = charset.newDecoder()
        return CharsetDecoding.decode(decoder, source)
    }
}
