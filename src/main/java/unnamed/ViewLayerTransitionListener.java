/*
 * While an animation runs on a view that has overlapping rendering and no layer, switches the view
 * to a hardware layer and records this in layerChanged, so the end callback can return it to no
 * layer. Transition alpha is reset to 1 on a forward end or on cancel. Pausing a transition saves
 * the current transition alpha in a view tag, using 0 for a view that is not visible, and resuming
 * clears that tag.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import cz.obrirel.auth.R;

/**
 * A transition listener which sets a hardware layer on the view while it animates
 * and restores its transition alpha when the animation ends or is cancelled.
 */
public final class ViewLayerTransitionListener extends AnimatorListenerAdapter implements TransitionCallbacks {
    /**
     * Set only in onAnimationStart, and only when the view had layer type 0 and overlapping
     * rendering.
     */
    public boolean layerChanged = false;
    public final View view;

    public ViewLayerTransitionListener(View view) {
        this.view = view;
    }

    @Override
    public void onTransitionPause(ViewTransition transition) {
        View view = this.view;
        float transitionAlpha;
        // Visibility 0 is View.VISIBLE, so invisible or gone views are recorded with alpha 0.
        if (view.getVisibility() == 0) {
            ViewPropertyAccess impl = ViewLayerSupport.impl;
            transitionAlpha = view.getTransitionAlpha();
        } else {
            transitionAlpha = 0.0f;
        }
        view.setTag(R.id.transition_pause_alpha, Float.valueOf(transitionAlpha));
    }

    @Override
    public void onTransitionResume(ViewTransition transition) {
        view.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public void onTransitionCancel(ViewTransition transition) {
    }

    @Override
    public void onTransitionStart(ViewTransition transition) {
    }

    @Override
    public void onTransitionEnd(ViewTransition transition) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        View view = this.view;
        // Layer type 0 is LAYER_TYPE_NONE and 2 is LAYER_TYPE_HARDWARE, so a layer the view
        // already had is left alone.
        if (view.hasOverlappingRendering() && view.getLayerType() == 0) {
            this.layerChanged = true;
            view.setLayerType(2, null);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator, boolean isReverse) {
        View view = this.view;
        if (this.layerChanged) {
            view.setLayerType(0, null);
        }
        // A reverse ending restores the layer type but leaves transition alpha unchanged.
        if (isReverse) {
            return;
        }
        ViewPropertyAccess impl = ViewLayerSupport.impl;
        view.setTransitionAlpha(1.0f);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        ViewPropertyAccess impl = ViewLayerSupport.impl;
        view.setTransitionAlpha(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The single-argument end is handled as a forward end, so the alpha is reset to 1.
        onAnimationEnd(animator, false);
    }

    @Override
    public void onTransitionStart(ViewTransition transition, boolean isReverse) {
    }
}
