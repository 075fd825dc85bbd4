/*
 * Manages a separate overlay window holding a bottom bar with a hide-widget button, and hit-tests
 * raw touch points against that button. add and remove attach and detach the window, guarded by
 * isAdded. show and hide only animate the bar inside the window, guarded by isShown. rollOver
 * repaints the button red or white as a drag moves over it or away from it, using isRollOver's
 * test in screen coordinates. The window's y is the screen height, recomputed on orientation
 * changes.
 */
package cz.obrirel.sbrowser.krasty.floating;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.view.ViewUtils;

public class FloatingBottomBar extends FrameLayout {

    /**
     * The two exit animations meant for hide.
     */
    public static final int ANIMATION_OUT_FADE = R.anim.fade_out;
    public static final int ANIMATION_OUT_SLIDE = R.anim.slide_to_bottom;

    private ViewGroup bottomBarLayout;
    private Button hideWidgetBtn;

    private WindowManager wm;
    private WindowManager.LayoutParams params;

    /**
     * isAdded tracks the window and isShown tracks the bar's animation state. The two are set
     * independently.
     */
    private boolean isAdded = false;
    private boolean isShown = false;

    public FloatingBottomBar(Context context) {
        super(context);
        initialize(context);
    }

    public FloatingBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottomBarLayout = findViewById(R.id.bottom_bar);
        hideWidgetBtn = findViewById(R.id.hide_widget_btn);

        Typeface tf = TypefaceHelper.get(getContext(), "Roboto-Regular");
        hideWidgetBtn.setTypeface(tf);
        // The button takes no clicks; it is only hit-tested through isRollOver.
        hideWidgetBtn.setClickable(false);
    }

    private void initialize(Context context) {
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        // The window's top is placed at the screen height, and isRollOver adds this y to the
        // button's offsets.
        params.y = ViewUtils.getScreenHeight(wm);
    }

    public void add() {
        if (isAdded) {
            return;
        }
        isAdded = true;

        try {
            wm.addView(this, params);
            // The bar starts hidden until show slides it in.
            bottomBarLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
    }

    public void remove() {
        if (!isAdded) {
            return;
        }
        isAdded = false;

        try {
            wm.removeView(this);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
    }

    public void show() {
        if (isShown) {
            return;
        }
        isShown = true;

        slideIn();
    }

    public void hide(int animationRes) {
        if (!isShown) {
            return;
        }
        isShown = false;

        // Expects an animation resource such as ANIMATION_OUT_FADE or ANIMATION_OUT_SLIDE. The bar
        // becomes GONE when that animation ends.
        animateOut(animationRes);
    }

    private void update() {
        // Layout updates apply only while the window is attached, and a failed update is dropped
        // without logging.
        if (!isAdded) {
            return;
        }

        try {
            wm.updateViewLayout(this, params);
        } catch (Exception e) {
            // ignore failed layout update
        }
    }

    public void onOrientationChanged() {
        params.y = ViewUtils.getScreenHeight(wm);
        update();
    }

    private void slideIn() {
        Animation slideBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_bottom);
        bottomBarLayout.setVisibility(VISIBLE);
        bottomBarLayout.startAnimation(slideBottomAnimation);
    }

    private void animateOut(int animationRes) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), animationRes);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBarLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The bar is made visible first so the exit animation has something to play on, and it
        // ends GONE.
        bottomBarLayout.setVisibility(View.VISIBLE);
        bottomBarLayout.startAnimation(fadeOutAnimation);
    }

    public boolean isRollOver(int rawX, int rawY) {
        // Example: params.y 1920, button top offset 20 and height 100 give y1 1940 and y2
        // round(2040 * 1.05) = 2142. If this view is 200 tall, rawY 1800 becomes 2000 and falls
        // inside. The bounds are strict, so a point on an edge misses.
        int y = doYCorrection(rawY);
        int x1 = params.x + ViewUtils.getAbsoluteLeft(hideWidgetBtn);
        int x2 = x1 + hideWidgetBtn.getWidth();
        int y1 = params.y + ViewUtils.getAbsoluteTop(hideWidgetBtn);
        int y2 = Math.round((y1 + hideWidgetBtn.getHeight()) * 1.05f); // rollover area reaches a bit below the button

        return (rawX > x1 && rawX < x2) && (y > y1 && y < y2);
    }

    public void rollOver(int rawX, int rawY) {
        Resources res = getContext().getResources();
        if (isRollOver(rawX, rawY)) {
            hideWidgetBtn.setTextColor(res.getColor(R.color.palette_primary));
            hideWidgetBtn.setBackgroundResource(R.drawable.rounded_border_red);
        } else {
            hideWidgetBtn.setTextColor(res.getColor(R.color.hide_floating_widget_white));
            hideWidgetBtn.setBackgroundResource(R.drawable.rounded_border_white);
        }
    }

    private int doYCorrection(int y) {
        // Adds this view's own height to the raw Y before it is compared with the button bounds.
        return y + getHeight();
    }
}
