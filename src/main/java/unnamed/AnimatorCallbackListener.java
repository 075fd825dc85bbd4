/*
 * Listens to an animator on behalf of an IndicatorAnimatorDelegate and does one of two jobs,
 * chosen by mode. With mode 1, when the animation ends it stops the delegate at once and passes
 * the delegate's drawable to its completion callback, if one is set. With mode 0, each repeat
 * shifts the delegate's color offset. Events that a mode does not handle only get the adapter's
 * default behavior.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorCallbackListener extends AnimatorListenerAdapter {
    public final int mode;
    public final IndicatorAnimatorDelegate host;

    public AnimatorCallbackListener(IndicatorAnimatorDelegate delegate, int mode) {
        super();
        this.mode = mode;
        this.host = delegate;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 1:
                super.onAnimationEnd(animator);
                IndicatorAnimatorDelegate delegate = this.host;
                // The delegate is cancelled first, so the completion callback is only invoked
                // after cancelImmediately has returned.
                delegate.cancelImmediately();
                AnimationCompleteCallback callback = delegate.completeCallback;
                if (callback != null) {
                    // The drawable is cast to IndicatorDrawable, so a delegate holding any other
                    // non-null drawable type throws ClassCastException here.
                    callback.onComplete((IndicatorDrawable) delegate.drawable);
                    return;
                }
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
        switch (this.mode) {
            case 0:
                super.onAnimationRepeat(animator);
                // With 6 colors and an offset of 3, the next offset is (3 + 4) % 6 = 1. An empty
                // color array makes the modulo throw ArithmeticException.
                IndicatorAnimatorDelegate delegate = this.host;
                // advance the color offset by four steps, wrapping around the color list
                delegate.colorIndexOffset = (delegate.colorIndexOffset + 4) % delegate.spec.indicatorColors.length;
                return;
            default:
                super.onAnimationRepeat(animator);
                return;
        }
    }
}
