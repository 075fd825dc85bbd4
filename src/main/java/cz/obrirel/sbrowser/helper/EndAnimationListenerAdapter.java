package cz.obrirel.sbrowser.helper;

import android.view.animation.Animation;

/**
 * An {@link Animation.AnimationListener} for callers that only act when an animation ends.
 */
public abstract class EndAnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
