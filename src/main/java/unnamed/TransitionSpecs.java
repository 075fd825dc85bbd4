/*
 * Picks a tween spec from two transition states, then either animates an Animatable to a Dp target
 * or snaps it there. It returns the coroutine suspend marker or Unit.
 */
package unnamed;

import kotlin.Unit;

public abstract class TransitionSpecs {
	public static final TweenSpec shortSpec = new TweenSpec(
		120, Easing.DEFAULT, 2);
	public static final TweenSpec longSpec = new TweenSpec(
		150, new BezierEasing(0.4F, 0.0F, 0.6F, 1.0F), 2);
	public static final TweenSpec enterSpec = new TweenSpec(
		120, new BezierEasing(0.4F, 0.0F, 0.6F, 1.0F), 2);

	public static final Object animateContainerState(
		Animatable animatable,
		float targetValue,
		TransitionState state,
		TransitionState state1,
		ContinuationImpl continuationImpl) {
		final TweenSpec animationSpec;
		final Object result;
		// A non-null state1 always decides: any of the four known kinds gets shortSpec, any other
		// kind gets no spec, and state is ignored.
		if (state1 != null) {
			if (!(state1 instanceof SlideState)
				&& !(state1 instanceof ScaleState)
				&& !(state1 instanceof FadeState)
				&& !(state1 instanceof EmptyImplementation)) {
				animationSpec = null;
			} else {
				animationSpec = shortSpec;
			}
		} else if (state != null) {
			// With only state set, slide, scale and empty kinds get longSpec and fade gets
			// enterSpec; for example, a null state1 with a FadeState picks enterSpec.
			if (!(state instanceof SlideState) && !(state instanceof ScaleState)) {
				if (state instanceof FadeState) {
					animationSpec = enterSpec;
				} else if (state instanceof EmptyImplementation) {
					animationSpec = longSpec;
				} else {
					animationSpec = null;
				}
			} else {
				animationSpec = longSpec;
			}
		} else {
			animationSpec = null;
		}

		if (animationSpec != null) {
			result = Animatable.animateTo(
				animatable,
				new Dp(targetValue),
				animationSpec,
				null,
				continuationImpl,
				12);
			return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
		}

		// With no spec, including the case where both states are null, the code falls back to
		// snapTo.
		result = animatable.snapTo(continuationImpl, new Dp(targetValue));
		return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
	}
}
