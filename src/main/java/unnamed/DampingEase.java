/*
 * Shifts a scroll offset back by a share of the container size.
 */
package unnamed;

public final class DampingEase implements ScrollOffsetCalculator {
    @Override // unnamed.ScrollOffsetCalculator
    public float dampen(float offset, float size, float containerSize) {
        float childSize = Math.abs((size + offset) - offset);
        float target = 0.3f * containerSize - 0.0f * childSize;
        // Example: container 100 and size 80 give target 30; 80 fits and exceeds 70, so the result
        // is offset minus 20.
        return offset - (childSize <= containerSize && containerSize - target < childSize ? containerSize - childSize : target);
    }
}
