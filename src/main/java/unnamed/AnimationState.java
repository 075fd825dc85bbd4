/*
 * Tracks an animated value together with its velocity, timing and running flag. The value sits in
 * a mutable state from StateFactory and is read through getValue, while velocity is stored as an
 * AnimationVector and turned back into the value type with the converter's convertFromVector.
 * Without an initial velocity, the constructor derives one from the initial value through
 * convertToVector and resets it.
 */
package unnamed;

public final class AnimationState implements ValueHolder2 {
    public final TwoWayConverter converter;
    public long lastFrameTimeNanos;
    public final ValueState valueState;
    public AnimationVector velocityVector;
    public long finishedTimeNanos;
    public boolean isRunning;

    public AnimationState(TwoWayConverter twoWayConverter, Object initialValue, AnimationVector animationVector, int mask) {
        // Bit 4 of mask discards the given velocity: mask 4 passes null, so the main constructor
        // builds a reset vector. Both timestamps start at Long.MIN_VALUE and isRunning starts
        // false.
        this(twoWayConverter, initialValue, (mask & 4) != 0 ? null : animationVector, Long.MIN_VALUE, Long.MIN_VALUE, false);
    }

    @Override // unnamed.ValueHolder2
    public final Object getValue() {
        return this.valueState.getValue();
    }

    @Override
    public final String toString() {
        return "AnimationState(value=" + this.valueState.getValue() + ", velocity=" + getVelocity() + ", isRunning=" + this.isRunning + ", lastFrameTimeNanos=" + this.lastFrameTimeNanos + ", finishedTimeNanos=" + this.finishedTimeNanos + ')';
    }

    public final Object getVelocity() {
        // Converts the stored vector on every call, so replacing velocityVector changes what this
        // returns.
        return this.converter.convertFromVector.invoke(this.velocityVector);
    }

    public AnimationState(TwoWayConverter converter, Object initialValue, AnimationVector initialVelocityVector, long lastFrameTimeNanos, long finishedTimeNanos, boolean isRunning) {
        this.converter = converter;
        this.valueState = StateFactory.mutableStateOf(initialValue);
        AnimationVector vector;
        if (initialVelocityVector != null) {
            vector = VectorUtils.copy(initialVelocityVector);
        } else {
            // Start from a zeroed vector shaped like the initial value
            vector = (AnimationVector) converter.convertToVector.invoke(initialValue);
            vector.reset();
        }
        this.velocityVector = vector;
        this.lastFrameTimeNanos = lastFrameTimeNanos;
        this.finishedTimeNanos = finishedTimeNanos;
        this.isRunning = isRunning;
    }
}
