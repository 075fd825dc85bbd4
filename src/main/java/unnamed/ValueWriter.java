/*
 * Writes a value to an EncoderContext, with the kind fixed at construction choosing the form: 0
 * writes a String and any other kind writes a Boolean.
 */
package unnamed;

import java.io.IOException;

public final class ValueWriter implements FieldEncoder {
    public final int kind;

    public ValueWriter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void write(Object obj, Object obj2) throws IOException {
        switch (this.kind) {
            case 0:
                ((EncoderContext) obj2).writeString((String) obj);
                return;
            default:
                ((EncoderContext) obj2).writeBoolean((Boolean) obj);
                return;
        }
    }
}
