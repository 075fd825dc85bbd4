/*
 * Maps each ApiFailure.Kind ordinal to a switch case number: RETRYABLE to 1, UNAUTHORIZED to 2,
 * and every other kind to 0.
 */
package unnamed;

public abstract class ErrorKindMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ApiFailure.Kind.values().length];
        mapping[ApiFailure.Kind.RETRYABLE.ordinal()] = 1;
        mapping[ApiFailure.Kind.UNAUTHORIZED.ordinal()] = 2;
        $EnumSwitchMapping$0 = mapping;
    }
}
