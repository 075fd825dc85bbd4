package unnamed;

/**
 * Interface of utility functions for converting densities. px <-> dp
 */
public interface DensityConverter {
    /**
     * Pixels per dp. Every px/dp conversion here multiplies or divides by it, so a zero density
     * turns px-to-dp results into infinity or NaN.
     */
    float getDensity();

    float getFontScale();

    /**
     * Converts an Int pixel value to dp
     */
    default float pxToDpInt(int px) {
        return px / getDensity();
    }

    /**
     * Converts a pixel value to dp
     */
    default float pxToDp(float px) {
        return px / getDensity();
    }

    /**
     * Converts a pixel value to a packed sp value
     */
    default long pxToPackedSp(float pxValue) {
        return toPackedSp(pxToDp(pxValue));
    }

    /**
     * Converts an sp float inside a packed value to px
     */
    default float toPxFromSp(long sp) {
        // Rejects any packed value whose type tag differs from the tag that toPackedSp writes.
        if (!UnitUtils.equalsType(PackedValue.typeOf(sp), 4294967296L)) {
            Preconditions.fail("Only Sp can convert to Px");
        }
        // The sp value goes through the font scale to dp, then through density to px. With scale 1
        // and density 2, 10sp gives 20px.
        return dpToPx(toPxFromPacked(sp));
    }

    /**
     * Convert from a dp value to a pixel value
     */
    default float dpToPx(float dp) {
        return getDensity() * dp;
    }

    default int roundToPxFromPacked(long pixels) {
        return Math.round(toPxFromSp(pixels));
    }

    /**
     * Converts a packed sp value to dp, using a non-linear table for large font scales
     */
    default float toPxFromPacked(long sp) {
        if (!UnitUtils.equalsType(PackedValue.typeOf(sp), 4294967296L)) {
            Preconditions.fail("Only Sp can convert to Px");
        }
        float[] scales = FontScaleTable.SCALES;
        // Below a font scale of 1.03 the scale is applied linearly. At or above it, a table
        // converter is used if one exists for the scale, with linear scaling as the fallback.
        if (getFontScale() >= 1.03f) {
            NonLinearConverter converter = FontScaleTable.lookup(getFontScale());
            if (converter != null) {
                return converter.toPx(PackedValue.floatValueOf(sp));
            }

            return getFontScale() * PackedValue.floatValueOf(sp);
        }

        return getFontScale() * PackedValue.floatValueOf(sp);
    }

    /**
     * Converts a dp value to a packed sp value
     */
    default long toPackedSp(float sp) {
        float[] scales = FontScaleTable.SCALES;
        if (getFontScale() >= 1.03f) {
            NonLinearConverter converter = FontScaleTable.lookup(getFontScale());
            // Uses the same threshold and converter choice as toPxFromPacked, so both directions
            // agree.
            float value = converter != null ? converter.fromPx(sp) : sp / getFontScale();
            return PackedFloat.pack(value, 4294967296L);
        }
        return PackedFloat.pack(sp / getFontScale(), 4294967296L);
    }

    /**
     * Converts a packed value in pixels to dp
     */
    default long packedPxToDp(long dpSize) {
        // The sentinel passes through unchanged. Any other value holds two floats as raw bits, the
        // first in the high 32 bits and the second in the low 32 bits.
        return dpSize == 9205357640488583168L
                ? 9205357640488583168L
                : DescriptorKind.pack(pxToDp(Float.intBitsToFloat((int) (dpSize >> 32))), pxToDp(Float.intBitsToFloat((int) (dpSize & 0xFFFFFFFF))));
    }

    /**
     * Unpack a packed value in Dps to a packed value in Pixels.
     */
    default long toPackedPx(long dpSize) {
        if (dpSize != 9205357640488583168L) {
            float x = dpToPx(PackedOffset.unpackX(dpSize));
            float y = dpToPx(PackedOffset.unpackY(dpSize));
            // The 0xffffffffL mask stops a negative y bit pattern from sign-extending into the x
            // half.
            return (long) Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(y) & 0xffffffffL;
        }
        return 9205357640488583168L;
    }

    /**
     * Converts a dp value to rounded pixels
     */
    default int roundToPx(float f) {
        float value = dpToPx(f);
        // Either infinity maps to Integer.MAX_VALUE. NaN reaches Math.round, which returns 0.
        return Float.isInfinite(value) ? Integer.MAX_VALUE : Math.round(value);
    }
}
