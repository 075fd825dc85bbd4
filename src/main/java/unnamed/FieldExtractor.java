/*
 * Shared stateless function that returns the value field of a ValueHolder argument.
 */
package unnamed;

import java.util.function.Function;

public final class FieldExtractor implements Function {
    public static final FieldExtractor instance = new FieldExtractor();

    @Override
    public final Object apply(Object obj) {
        return ((ValueHolder) obj).value;
    }
}
