/*
 * Maps a number through a ranged color space. Mode 0 clamps the input to the space's min and max
 * and then applies the input transfer. Any other mode applies the output transfer first and then
 * clamps the result. For example, with a range of 0..1, an input of 1.5 becomes 1.0 before the
 * input transfer in mode 0.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ValueMapperFunction extends ComposeLambdaBase implements Function1 {
    public final int mode;
    public final RangedColorSpace source;

    public ValueMapperFunction(RangedColorSpace colorSpace, int i) {
        super(1);
        this.mode = i;
        this.source = colorSpace;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                double doubleValue = ((Number) obj).doubleValue();
                RangedColorSpace colorSpace = this.source;
                return colorSpace.inputTransfer.transform(IntRanges.coerceIn(doubleValue, colorSpace.minValue, colorSpace.maxValue));
            default:
                double doubleValue2 = ((Number) obj).doubleValue();
                RangedColorSpace colorSpace2 = this.source;
                return Double.valueOf(IntRanges.coerceIn(colorSpace2.outputTransfer.transform(doubleValue2), colorSpace2.minValue, colorSpace2.maxValue));
        }
    }
}
