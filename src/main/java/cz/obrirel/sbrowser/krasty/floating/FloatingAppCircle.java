/*
 * Shows a full-screen overlay window holding a rotating ring of app shortcuts, a bottom bar and
 * side hide buttons, and fades them out again. Child views are looked up in a runnable posted
 * during construction, so show gives up and reports onHide(false) until circleLayout has been
 * found. show places the ring around a pointer Y on the chosen side, flings it and adds this view
 * to the window manager. A touch on the background or a hide button, the widget-off button and
 * item launches all go through hide, which fades the parts and removes the window when the ring's
 * fade ends. The isShown flag makes repeated show or hide calls no-ops.
 */
package cz.obrirel.sbrowser.krasty.floating;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.circleview.CircleView;
import cz.obrirel.sbrowser.circleview.OnItemClickListener;
import cz.obrirel.sbrowser.helper.AppReference;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.view.ViewUtils;

/**
 * Widget for displaying ring with circle view with apps on it
 */
public class FloatingAppCircle extends FrameLayout implements OnItemClickListener {

    private FrameLayout circleLayout;
    private CircleView circleView;
    private ViewGroup bottomBar;
    private FloatingAppCircleAdapter circleViewAdapter;
    private OnHideListener hideListener = null;
    /**
     * Set at the start of show, cleared at the start of hide or when show fails.
     */
    private boolean isShown = false;
    private WindowManager wm;
    private WindowManager.LayoutParams params;
    private View background;
    private ImageView hideBtnRight;
    private ImageView hideBtnLeft;
    private Button hideWidgetBtn;
    /**
     * Only ever set to false in initialize. The window's dim-behind flag therefore does the
     * shading, and show takes the branch without the fade-in listener. When true, a tinted
     * background fades in first, and the ring and bar appear after it.
     */
    private boolean isCustomDim;

    public FloatingAppCircle(Context context) {
        super(context);
        initialize(context);
    }

    public FloatingAppCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FloatingAppCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Initialize class
     * @param context
     */
    private void initialize(Context context) {
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY. Older versions use the
        // system alert type.
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // The window covers the whole screen but is not focusable, so it does not take key input.
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        isCustomDim = false;
        // Dims everything behind the window to 65 percent.
        params.flags |=  WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.65f;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        // Lookups run on a later turn of the constructing thread's looper instead of in the
        // constructor. Until they run, these fields are null and getCircleWidth and
        // getCircleHeight return 0.
        new Handler().post(() -> {
            background = findViewById(R.id.background);
            hideBtnRight = findViewById(R.id.hide_btn_right);
            hideBtnLeft = findViewById(R.id.hide_btn_left);
            circleView = findViewById(R.id.circle_view);
            circleLayout = findViewById(R.id.circle_layout);
            bottomBar = findViewById(R.id.bottom_bar);
            hideWidgetBtn = findViewById(R.id.hide_widget_btn);
            Typeface tf = TypefaceHelper.get(getContext(), "Roboto-Regular");
            hideWidgetBtn.setTypeface(tf);

            circleViewAdapter = new FloatingAppCircleAdapter(getContext());
            circleView.setAdapter(circleViewAdapter, 0.0, -1);
            circleView.setOnItemClickListener(this);
            circleView.setRotationListener(new RotationListenerImpl());

            // Touches on the background and on either side button all cancel the widget through
            // hideTouchListener.
            background.setOnTouchListener(hideTouchListener);
            hideBtnRight.setOnTouchListener(hideTouchListener);
            hideBtnLeft.setOnTouchListener(hideTouchListener);

            // Turns the floating widget off entirely. hide(false, false) tells the listener
            // onHide(true) at once, then the service is stopped, the setting is persisted as
            // disabled and a toast is shown.
            hideWidgetBtn.setOnClickListener((view) -> {
                hide(false, false);
                Analytics.logEvent(AnalyticsEvent.EVENT_VOICE_OFF_WIDGET.addParam("source", "button-click"));
                FloatingKrastyService.stop(getContext());
                PersistentConfig.getInstance(getContext()).setFloatingSeznamEnabled(false);
                Toast.makeText(getContext(), R.string.hide_floating_widget_msg, Toast.LENGTH_SHORT).show();
            });

            // isCustomDim is still false here, so the background stays transparent and the window
            // dim provides the shading.
            if (isCustomDim) {
                background.setBackgroundColor(0xAA000000);
            } else {
                background.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    /**
     * Get width of app circle
     */
    private int getCircleWidth() {
        return circleView != null ? circleView.getLayoutWidth() : 0;
    }

    /**
     * Get height of app circle
     */
    private int getCircleHeight() {
        return circleView != null ? circleView.getLayoutHeight() : 0;
    }

    /**
     * Acts only on ACTION_DOWN but returns true for every action, so the whole gesture is consumed
     * here. It is a canceling hide, so the listener hears onHide(true) only after the fade ends
     * and the window is removed.
     */
    private View.OnTouchListener hideTouchListener = (view, motionEvent) -> {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Analytics.logEvent(AnalyticsEvent.EVENT_VOICE_CLOSE_CLICK);
                hide(true, false);
                break;
        }
        return true;
    };

    private class RotationListenerImpl extends CircleView.RotationListener {

        @Override
        protected void onRotate() {
            Analytics.logEvent(AnalyticsEvent.EVENT_VOICE_ROTATE_WIDGET);
        }
    }

    public boolean isShown() {
        return isShown;
    }

    /**
     * Show floating app circle view
     * @param pointerPositionY Y coordinate in which the app circle is centered
     * @param side gravity.left or gravity.right
     * @param hideListener listener which waits till animation is finished
     */
    public void show(int pointerPositionY, int side, OnHideListener hideListener) {
        // Calls made while already shown are ignored.
        if (isShown) return;
        // Set before the null check below, which resets it when the views are not ready.
        isShown = true;

        // Set listener
        this.hideListener = hideListener;

        // The posted lookups have not run yet, so show is undone and the listener is told
        // onHide(false).
        if (circleLayout == null) {
            isShown = false;
            if (hideListener != null) {
                hideListener.onHide(false);
            }
            return;
        }

        Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeInAnimation.setDuration(200);

        // Example: with a ring height of 500, the padding is round(250 * 1.2) = 300. A pointer at
        // 100 is below 300 and moves to 250, giving topMargin 0. On a 1000 px screen a pointer at
        // 900 passes 700 and moves to 700, giving topMargin 450.
        int circlePaddingTop = Math.round((getCircleHeight() / 2.0f) * 1.20f);
        int screenHeight = ViewUtils.getScreenHeight(wm);

        if (pointerPositionY < circlePaddingTop) {
            pointerPositionY = getCircleHeight() / 2;
        } else if (pointerPositionY > screenHeight - circlePaddingTop) {
            pointerPositionY = screenHeight - circlePaddingTop;
        }

        LayoutParams circleContainerParams = (LayoutParams) circleLayout.getLayoutParams();
        circleContainerParams.gravity = Gravity.TOP | side;
        circleContainerParams.topMargin = pointerPositionY - getCircleHeight() / 2;
        // The container holds only half the ring's width. The ring's own gravity below aligns it
        // to the container edge that faces the screen centre.
        circleContainerParams.width = getCircleWidth() / 2;
        circleLayout.setLayoutParams(circleContainerParams);

        float flingDirection;
        LayoutParams circleParams = (LayoutParams) circleView.getLayoutParams();

        // Any side other than Gravity.RIGHT takes the left branch. The right side starts at angle
        // 49 and spins with direction +1; the left side starts at 131 and spins with -1.
        if (side == Gravity.RIGHT) {
            circleView.setAngle(49.0, 1);
            flingDirection = 1;
            circleParams.gravity = Gravity.LEFT;
            hideBtnRight.setVisibility(View.VISIBLE);
            hideBtnLeft.setVisibility(View.INVISIBLE);
            Animation hideButtonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_right);
            if (isCustomDim) {
                hideButtonAnimation.setStartOffset(200);
            }
            hideBtnRight.startAnimation(hideButtonAnimation);
        } else {
            circleView.setAngle(131.0, -1);
            flingDirection = -1;
            circleParams.gravity = Gravity.RIGHT;
            hideBtnRight.setVisibility(View.INVISIBLE);
            hideBtnLeft.setVisibility(View.VISIBLE);
            Animation hideButtonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_left);
            if (isCustomDim) {
                hideButtonAnimation.setStartOffset(200);
            }
            hideBtnLeft.startAnimation(hideButtonAnimation);
        }

        circleView.setLayoutParams(circleParams);
        // The email badge is refreshed on every show, so it reflects the unread count stored at
        // that moment.
        circleViewAdapter.refreshEmailItem();
        if (isCustomDim) {
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    circleView.setVisibility(VISIBLE);
                    // The sign of the fling speed comes from flingDirection, so the ring spins
                    // away from the side it sits on.
                    circleView.fling(flingDirection * 3500);
                    Animation slideBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_bottom);
                    bottomBar.setVisibility(VISIBLE);
                    bottomBar.startAnimation(slideBottomAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            circleView.setVisibility(INVISIBLE);
            bottomBar.setVisibility(INVISIBLE);
            background.startAnimation(fadeInAnimation);
        } else {
            circleView.setVisibility(VISIBLE);
            circleView.fling(flingDirection * 3500);
            Animation slideBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_bottom);
            bottomBar.setVisibility(VISIBLE);
            bottomBar.startAnimation(slideBottomAnimation);
        }

        // addView fails, for example, without overlay permission. The failure is logged and the
        // listener is told there is nothing to launch.
        try {
            wm.addView(this, params);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            isShown = false;
            if (hideListener != null) {
                hideListener.onHide(false);
            }
        }
    }

    /**
     * Hide floating app widget
     */
    public void hide(final boolean wasCanceled, boolean secondAction) {
        // Only the first call after a successful show does anything.
        if (!isShown) return;
        isShown = false;

        // Not canceled: the listener hears at once, with true unless secondAction is set.
        // Canceled: it hears onHide(true) only after removal, inside onAnimationEnd.
        if (!wasCanceled && this.hideListener != null) {
            hideListener.onHide(!secondAction);
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is removed when the ring container's fade ends. A failure, for
                // example when the view is not attached, is only logged.
                try {
                    circleView.stopFling();
                    wm.removeView(FloatingAppCircle.this);
                    if (wasCanceled && hideListener != null) {
                        hideListener.onHide(true);
                    }
                } catch (Exception e) {
                    Analytics.logNonFatalException(e);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        // All three fades last 400 ms, so the background and bar finish together with the ring
        // container whose end triggers removal.
        animation.setDuration(400);
        circleLayout.startAnimation(animation);

        Animation backgroundAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        backgroundAnim.setDuration(400);
        background.startAnimation(backgroundAnim);

        Animation slideBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        slideBottomAnimation.setDuration(400);
        bottomBar.startAnimation(slideBottomAnimation);
    }

    /**
     * Only moves the circle up, and only when its centre is past the limit for the new
     * screen height. For example, with circle height 500 and screen 1000, a centre below 700
     * gives a topMargin of 450.
     */
    public void onOrientationChanged() {
        if (!isShown) {
            return;
        }

        int circlePaddingTop = Math.round((getCircleHeight() / 2.0f) * 1.20f);
        int heightOffset = getCircleHeight() / 2;
        int screenHeight = ViewUtils.getScreenHeight(wm);

        LayoutParams circleContainerParams = (LayoutParams) circleLayout.getLayoutParams();
        int y = circleContainerParams.topMargin + heightOffset;

        if (y > screenHeight - circlePaddingTop) {
            y = screenHeight - circlePaddingTop;
            circleContainerParams.topMargin = y - heightOffset;
            circleLayout.setLayoutParams(circleContainerParams);
        }
    }

    /**
     * Implementation of OnItemClickListener interface
     * @param circleView CircleView instance you set listener to
     * @param item View inside the CircleView that was clicked on
     * @param position Clicked item position in the Adapter
     */
    @Override
    public void onItemClick(CircleView circleView, View item, int position) {
        // The cast relies on the adapter's getItem returning AppReference entries.
        AppReference app = (AppReference) circleView.getItemAtPosition(position);
        Bundle data = new Bundle();
        launchApp(app, data);
    }

    /**
     * Handle click event when specific Seznam service is clicked and launch appropriate app
     * @param app
     */
    public Context launchApp(AppReference app, Bundle keywords) {
        Context context = getContext();
        // secondAction is true for the browser itself or for an app that is not installed, so the
        // listener hears onHide(false) then and onHide(true) otherwise. The window starts hiding
        // before the app is launched.
        hide(false, app == AppReference.SEZNAM_SBROWSER || !app.isInstalled(context));
        app.launch(context, keywords);
        Analytics.logKrastyClickEvent(context, app, keywords);
        return context;
    }

    /**
     * Listener which allows to handle event when floating app circle is hidden (closed)
     */
    public interface OnHideListener {
        /**
         * The argument is false when show fails or an item launch has secondAction set. It is true
         * for a canceling hide, the widget-off button and other item launches.
         */
        public void onHide(boolean launch);
    }
}
