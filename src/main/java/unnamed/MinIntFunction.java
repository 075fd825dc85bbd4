/*
 * A function reference to an integer min. It takes two Numbers, converts each with intValue and
 * returns the smaller, boxed. For example, 3.9 and 5 give 3.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class MinIntFunction extends FunctionReferenceBase implements Function2 {
    public static final MinIntFunction INSTANCE = new MinIntFunction(2, MathFunctions.class, "min", "min(II)I", 1);

    public MinIntFunction(int i, Class cls, String str, String str2, int i10) {
        super(i, cls, str, str2, i10);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int iIntValue = ((Number) obj).intValue();
        int iIntValue2 = ((Number) obj2).intValue();
        return Integer.valueOf(Math.min(iIntValue, iIntValue2));
    }
}
