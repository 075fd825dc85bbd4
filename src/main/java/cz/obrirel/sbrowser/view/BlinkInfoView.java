/*
 * Inflates a small message layout into this FrameLayout and briefly flashes it. When blink is
 * called, the view fades in, stays for a while and then fades out. setText can change the message
 * at any time, and the next blink shows whatever text is current.
 */
package cz.obrirel.sbrowser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

public class BlinkInfoView extends FrameLayout {
    TextView textViewTitle;
    View rootView;
    public BlinkInfoView(Context context) {
        super(context);
        constructor(context);
    }

    private void constructor(Context context) {
        // With attachToRoot set to true, inflate returns the root it was given, so rootView is
        // this view itself and the animation fades the whole component.
        rootView = LayoutInflater.from(context).inflate(R.layout.blink_info_view, this, true);
        textViewTitle = this.findViewById(R.id.txt_blink_info);
    }

    /**
     * Timeline: a 350 ms fade-in, then a 700 ms hold, then a 250 ms fade-out, after which the view
     * is GONE. A full blink takes about 1.3 s.
     */
    public void blink() {
        // prepare view before showing
        rootView.clearAnimation();
        rootView.setVisibility(VISIBLE);
        // Starting from alpha 0 makes every blink fade in from fully transparent, even if the
        // previous blink was cut short.
        rootView.setAlpha(0f);

        // animate() hands back the same ViewPropertyAnimator on each call, and its listener and
        // start delay carry over between uses. That is why each stage sets both again, including
        // the explicit zero delay below, which cancels the 700 ms left over from the previous
        // fade-out.
        rootView.animate()
                .alpha(1f)
                .setDuration(350L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rootView.setAlpha(1f);
                        rootView.animate()
                                .alpha(0f)
                                .setDuration(250L)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        rootView.setVisibility(GONE);
                                        // Alpha is reset to 1 once the view is GONE, so it is
                                        // fully opaque if it is made visible by other means.
                                        rootView.setAlpha(1f);
                                    }
                                })
                                .setStartDelay(700L)
                                .start();

                    }
                })
                .setStartDelay(0L)
                .start();
    }

    public void setText(String text) {
        textViewTitle.setText(text);
    }

    public BlinkInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    public BlinkInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context);
    }
}
