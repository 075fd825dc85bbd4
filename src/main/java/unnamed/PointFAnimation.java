/*
 * Animates a PointF from two float animators, one per axis. setProgress pushes the same progress
 * to both, caches their current values in point and notifies listeners. pointAt then builds the
 * returned point from that cache, and an optional value callback per axis can replace that axis
 * with its own result.
 */
package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;

public final class PointFAnimation extends KeyframeAnimator {

    public PointFAnimation(final FloatAnimator xAnimation, final FloatAnimator yAnimation) {
        // The base gets no keyframes of its own; progress is driven through the two axis animators
        // instead.
        super(Collections.EMPTY_LIST);
        this.point = new PointF();
        this.result = new PointF();
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
        // Must come after the axis fields are assigned, because setProgress dereferences
        // xAnimation and yAnimation.
        this.setProgress(this.progress);
    }

    @Override
    public final Object currentValue() {
        return this.pointAt(0.0f);
    }

    @Override
    public final Object valueAt(final KeyframePoint keyframe, final float fraction) {
        return this.pointAt(fraction);
    }

    @Override
    public final void setProgress(final float value) {
        final KeyframeAnimator x = this.xAnimation;
        x.setProgress(value);
        final KeyframeAnimator y = this.yAnimation;
        y.setProgress(value);
        final float xValue = (Float) x.currentValue();
        final float yValue = (Float) y.currentValue();
        this.point.set(xValue, yValue);
        final ArrayList listeners = this.listeners;
        for (int i = 0; i < listeners.size(); i++) {
            ((AnimatorListener) listeners.get(i)).onValueChanged();
        }
    }

    /**
     * Always returns the same result object, so a caller that keeps it sees later calls overwrite
     * it.
     */
    public final PointF pointAt(final float fraction) {
        final ValueCallback xCallback = this.xValueCallback;
        Float yOverride = null;
        Float xOverride;
        if (xCallback != null) {
            final KeyframeAnimator x = this.xAnimation;
            final KeyframePoint keyframe = x.currentKeyframe();
            if (keyframe != null) {
                x.interpolatedProgress();
                // An axis is overridden only when its callback is set and its animator has a
                // current keyframe; the callback receives that keyframe's start and end values.
                xOverride = (Float) this.xValueCallback.resolve((Float) keyframe.startValue, (Float) keyframe.endValue);
            } else {
                xOverride = null;
            }
        } else {
            xOverride = null;
        }
        if (this.yValueCallback != null) {
            final KeyframeAnimator y = this.yAnimation;
            final KeyframePoint keyframe2 = y.currentKeyframe();
            if (keyframe2 != null) {
                y.interpolatedProgress();
                yOverride = (Float) this.yValueCallback.resolve((Float) keyframe2.startValue, (Float) keyframe2.endValue);
            }
        }
        final PointF point = this.point;
        final PointF result = this.result;
        // Example: with a cached point of (10, 20), an x callback returning 15 and no y callback,
        // the result becomes (15, 20).
        if (xOverride == null) {
            result.set(point.x, 0.0f);
        } else {
            result.set(xOverride.floatValue(), 0.0f);
        }
        if (yOverride == null) {
            result.set(result.x, point.y);
        }
        else {
            result.set(result.x, yOverride.floatValue());
        }
        return result;
    }

    public final FloatAnimator xAnimation;
    public final FloatAnimator yAnimation;
    public final PointF point;
    public final PointF result;
    public ValueCallback xValueCallback;
    public ValueCallback yValueCallback;
}
