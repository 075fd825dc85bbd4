package unnamed;

/**
 * Shared helpers that build messages; each member is written from its callers.
 */
public final class HashUtil {
    private HashUtil() {}

    /** prefix, the index, then suffix: the caller appends the rest. */
    public static StringBuilder describeOutOfBounds(int index, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(index);
        sb.append(suffix);
        return sb;
    }
}
