/*
 * Configures an Android ImageDecoder once the image header is read, using options captured at
 * construction. It sets the allocator, the memory policy, a partial-image listener, the target
 * size and, when a preference is given, the target color space. The requested width and height go
 * to the scale strategy, whose single factor is applied to both source dimensions.
 */
package unnamed;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Log;
import android.util.Size;

public final class ImageDecoderListener implements ImageDecoder.OnHeaderDecodedListener
{
    public final BitmapFormat decodeFormat;
    public final int requestedWidth;
    public final int requestedHeight;
    public final ScaleStrategy scaleStrategy;
    public final ColorSpacePreference colorSpacePreference;
    public final boolean hardwareAllowed;
    /**
     * Fetched once for each listener from HardwareBitmapGate.getInstance.
     */
    public final HardwareBitmapGate hardwareGate;
    
    public ImageDecoderListener(final int requestedWidth, final int requestedHeight, final DecodeOptions options) {
        this.hardwareGate = HardwareBitmapGate.getInstance();
        this.requestedWidth = requestedWidth;
        this.requestedHeight = requestedHeight;
        this.decodeFormat = (BitmapFormat)options.get(DecoderOptions.DECODE_FORMAT);
        this.scaleStrategy = (ScaleStrategy)options.get(ScaleStrategy.OPTION);
        final OptionKey hardwareKey = DecoderOptions.ALLOW_HARDWARE_CONFIG;
        // An absent option counts as false, so hardware allocation is considered only when the
        // option is present and true.
        this.hardwareAllowed = (options.get(hardwareKey) != null && (boolean)options.get(hardwareKey));
        this.colorSpacePreference = (ColorSpacePreference)options.get(DecoderOptions.PREFERRED_COLOR_SPACE);
    }
    
    @Override
    public final void onHeaderDecoded(final ImageDecoder imageDecoder, final ImageDecoder.ImageInfo imageInfo, final ImageDecoder.Source source) {
        // 3 is the hardware allocator, 1 the software one.
        if (this.hardwareGate.allowsHardware(this.requestedWidth, this.requestedHeight, this.hardwareAllowed, false)) {
            imageDecoder.setAllocator(3);
        }
        else {
            imageDecoder.setAllocator(1);
        }
        // Only PREFER_RGB_565 changes the memory policy; every other format keeps the decoder's
        // default policy.
        if (this.decodeFormat == BitmapFormat.PREFER_RGB_565) {
            // Low-RAM memory policy.
            imageDecoder.setMemorySizePolicy(0);
        }
        imageDecoder.setOnPartialImageListener(new PartialImageListener());
        final Size size = imageInfo.getSize();
        int targetWidth;
        // Integer.MIN_VALUE selects the source width; the same rule applies to the height below.
        if (this.requestedWidth == Integer.MIN_VALUE) {
            targetWidth = size.getWidth();
        }
        else {
            targetWidth = this.requestedWidth;
        }
        int targetHeight;
        if (this.requestedHeight == Integer.MIN_VALUE) {
            targetHeight = size.getHeight();
        }
        else {
            targetHeight = this.requestedHeight;
        }
        // Example: with a 4000x3000 source, a 1000x1000 target and a factor of 0.25, the rounded
        // target size is 1000x750. The factor itself comes from the strategy.
        final float scaleFactor = this.scaleStrategy.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth, targetHeight);
        final int round = Math.round(size.getWidth() * scaleFactor);
        final int round2 = Math.round(scaleFactor * size.getHeight());
        if (Log.isLoggable("ImageDecoder", 2)) {
            size.getWidth();
            size.getHeight();
        }
        imageDecoder.setTargetSize(round, round2);
        // With no preference, the decoder keeps its default color space. DISPLAY_P3 is set only
        // when it is requested and the source reports a wide-gamut color space; otherwise sRGB is
        // set.
        if (this.colorSpacePreference != null) {
            final boolean useDisplayP3 = this.colorSpacePreference == ColorSpacePreference.DISPLAY_P3
                    && imageInfo.getColorSpace() != null
                    && imageInfo.getColorSpace().isWideGamut();
            imageDecoder.setTargetColorSpace(ColorSpace.get((useDisplayP3 ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB)));
        }
    }
}
