/*
 * Animation callbacks shared by two owners and picked by kind. Kind 0 reacts only when the
 * animation ends, calling f(true) on its target. Any other kind sets the media route controller's
 * mAnimatingWithExpandedActionView flag on start, then clears it on end before calling update().
 */
package unnamed;

import android.view.animation.Animation;

// Animation listener that serves several owners, chosen by kind.
public final class AnimationListenerAdapter implements Animation.AnimationListener {
    /**
     * Fixed at construction. The target must match the type that the chosen branch casts to, or
     * the callbacks throw ClassCastException.
     */
    public final int kind;
    public final Object target;

    public AnimationListenerAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void reserveSecond(Animation animation) {
    }

    private final void reserveFirst(Animation animation) {
    }

    private final void reserveThird(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.kind) {
            case 0:
                androidx.mediarouter.app.d owner = (androidx.mediarouter.app.d) this.target;
                owner.f(true);
                return;
            default:
                MediaRouteController mediaRouteController = ((MediaRouteHost) this.target).mController;
                mediaRouteController.mAnimatingWithExpandedActionView = false;
                mediaRouteController.update();
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // The switch has no cases, so repeats do nothing for any kind.
        switch (this.kind) {
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (this.kind) {
            case 0:
                return;
            default:
                ((MediaRouteHost) this.target).mController.mAnimatingWithExpandedActionView = true;
                return;
        }
    }
}
