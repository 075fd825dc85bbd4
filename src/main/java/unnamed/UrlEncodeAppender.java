/*
 * Appends one byte to a shared StringBuilder as URL text. Mode 0 percent-encodes every byte. Any
 * other mode writes a space as %20, appends bytes found in UrlCodec.alphabet or extraSymbols as
 * single chars, and percent-encodes everything else.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UrlEncodeAppender extends ComposeLambdaBase implements Function1 {

    public final int mode;
    public final StringBuilder builder;

    public UrlEncodeAppender(int mode, StringBuilder builder) {
        super(1);
        this.mode = mode;
        this.builder = builder;
    }

    @Override  // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        switch(this.mode) {
            case 0: {
                // The argument must be a Number, and only its low byte is used, so 300 becomes 44.
                byte value = ((Number)object).byteValue();
                this.builder.append(UrlCodec.percentEncode(value));
                return Unit.INSTANCE;
            }
            default: {
                byte value = ((Number)object).byteValue();
                // The space check comes first, so a space becomes %20 even if one of the sets
                // contains it.
                if(value == 0x20) {
                    this.builder.append("%20");
                }
                else if(UrlCodec.alphabet.contains(value) || UrlCodec.extraSymbols.contains(value)) {
                    this.builder.append(((char)value));
                }
                else {
                    this.builder.append(UrlCodec.percentEncode(value));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
