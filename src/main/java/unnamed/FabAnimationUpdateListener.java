/*
 * Per-frame updater that turns a ValueAnimator's float fraction into the FAB's alpha, X and Y
 * scale, and a translation. The translation is stored on the owner and folded into the image
 * matrix. The animator must supply Float values, or the cast throws ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

public final class FabAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final float endAlpha;
    public final float endScaleX;
    public final float endTranslation;
    public final Matrix imageMatrix;
    public final FabImpl owner;
    public final float startAlpha;
    public final float startScaleX;
    public final float startScaleY;
    public final float startTranslation;

    public FabAnimationUpdateListener(FabImpl owner, float startAlpha, float endAlpha, float startScaleX, float endScaleX, float startScaleY, float startTranslation, float endTranslation, Matrix imageMatrix) {
        this.owner = owner;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.startScaleX = startScaleX;
        this.endScaleX = endScaleX;
        this.startScaleY = startScaleY;
        this.startTranslation = startTranslation;
        this.endTranslation = endTranslation;
        this.imageMatrix = imageMatrix;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // Alpha passes the 0.0 to 0.2 range to lerpInRange, while scale and translation use plain
        // lerp over the whole fraction.
        this.owner.fab.setAlpha(AnimationMath.lerpInRange(this.startAlpha, this.endAlpha, 0.0f, 0.2f, floatValue));
        this.owner.fab.setScaleX(AnimationMath.lerp(this.startScaleX, this.endScaleX, floatValue));
        // Y scale starts from its own value but ends at endScaleX, as there is no separate Y end
        // value.
        this.owner.fab.setScaleY(AnimationMath.lerp(this.startScaleY, this.endScaleX, floatValue));
        this.owner.translationY = AnimationMath.lerp(this.startTranslation, this.endTranslation, floatValue);
        // The matrix is updated before setImageMatrix applies it, so the view gets this frame's
        // translation.
        this.owner.updateImageMatrix(AnimationMath.lerp(this.startTranslation, this.endTranslation, floatValue), this.imageMatrix);
        this.owner.fab.setImageMatrix(this.imageMatrix);
    }
}
