/*
 * Computes an int offset from a position, a limit and Bounds.
 */
package unnamed;

public interface OffsetCalculator {

    int computeOffset(int position, int limit, Bounds bounds);
}
