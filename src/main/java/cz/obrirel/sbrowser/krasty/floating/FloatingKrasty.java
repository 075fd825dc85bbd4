package cz.obrirel.sbrowser.krasty.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.AppReference;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.view.ViewUtils;

/**
 * The floating assistant's handle: a small overlay window at a side of the screen, kept at the place
 * the user left it (PersistentConfig's floating position). A tap opens the app circle; the handle
 * slid away from its side starts listening for a command; dragged onto the bottom bar's hide button
 * it shuts the assistant down. While the assistant listens the handle is activated (openUp), and
 * closeDown ends that.
 */
public class FloatingKrasty extends FrameLayout {

    /** What the handle's gestures ask of the service. */
    public interface FloatingKrastySlideListener {
        void onSlide(boolean activate);

        void onShutDown();
    }

    /** How long showAndHide shows the handle, in ms. */
    private static final long SHOW_AND_HIDE_DURATION = 3000;

    private final WindowManager wm;
    private final WindowManager.LayoutParams params;
    private final PersistentConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private FloatingAppCircle appCircle;
    private FloatingBottomBar bottomBar;
    private View button;
    private FloatingKrastySlideListener slideListener;
    private boolean isShown = false;

    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    public FloatingKrasty(Context context, AttributeSet attrs) {
        super(context, attrs);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        config = PersistentConfig.getInstance(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        appCircle = (FloatingAppCircle) inflater.inflate(R.layout.floating_app_circle, null);
        bottomBar = (FloatingBottomBar) inflater.inflate(R.layout.floating_bottom_bar, null);
        button = findViewById(R.id.krasty_button);
        button.setOnTouchListener(this::onButtonTouch);
    }

    public void setSlideListener(FloatingKrastySlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Whether the handle's window is up (not View.isShown()).
     */
    @Override
    public boolean isShown() {
        return isShown;
    }

    /**
     * Puts the handle up at its stored place (or at the right side, a third of the screen down).
     */
    public void show() {
        handler.removeCallbacksAndMessages(null);
        if (isShown) return;
        isShown = true;

        Point pos = config.getFloatingSeznamPos();
        params.x = pos != null ? pos.x : ViewUtils.getScreenWidth(wm);
        params.y = pos != null ? pos.y : ViewUtils.getScreenHeight(wm) / 3;
        try {
            wm.addView(this, params);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
        bottomBar.add();
    }

    /**
     * Takes the handle down; withAppCircle closes an open app circle too.
     */
    public void hide(boolean withAppCircle) {
        handler.removeCallbacksAndMessages(null);
        if (withAppCircle) {
            appCircle.hide(true, false);
        }
        if (!isShown) return;
        isShown = false;
        try {
            wm.removeView(this);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
    }

    /**
     * Shows the handle for a moment, wherever the user is, so that they see the assistant is on.
     */
    public void showAndHide() {
        show();
        handler.postDelayed(() -> hide(false), SHOW_AND_HIDE_DURATION);
    }

    /**
     * Takes down all the assistant's windows as the service stops or pauses listening. When the
     * assistant is switched off (persistOff), its place is forgotten too.
     */
    public void hideWidget(boolean persistOff) {
        hide(true);
        bottomBar.remove();
        if (persistOff) {
            config.setFloatingSeznamPos(null);
        }
    }

    /** The keyword was heard: the handle shows that the assistant listens. */
    public void openUp() {
        button.setActivated(true);
    }

    /** The command is done (or none came): the handle is at rest again. */
    public void closeDown() {
        button.setActivated(false);
    }

    public void launchApp(AppReference app, Bundle extras) {
        appCircle.launchApp(app, extras);
    }

    public void onOrientationChanged() {
        appCircle.onOrientationChanged();
        bottomBar.onOrientationChanged();
        if (isShown) {
            moveToSide();
        }
    }

    private boolean onButtonTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                    bottomBar.show();
                }
                if (dragging) {
                    params.x = downX + Math.round(event.getRawX() - downRawX);
                    params.y = downY + Math.round(event.getRawY() - downRawY);
                    updateLayout();
                    bottomBar.rollOver(Math.round(event.getRawX()), Math.round(event.getRawY()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    openAppCircle();
                    return true;
                }
                bottomBar.hide(FloatingBottomBar.ANIMATION_OUT_SLIDE);
                if (bottomBar.isRollOver(Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                    slideListener.onShutDown();
                    return true;
                }
                // Slid away from its side by more than its width: listen for a command.
                if (Math.abs(event.getRawX() - downRawX) > getWidth()) {
                    openUp();
                    slideListener.onSlide(true);
                }
                moveToSide();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    bottomBar.hide(FloatingBottomBar.ANIMATION_OUT_SLIDE);
                    moveToSide();
                }
                return true;
        }
        return false;
    }

    private void openAppCircle() {
        int side = isOnLeft() ? Gravity.LEFT : Gravity.RIGHT;
        appCircle.show(params.y + getHeight() / 2, side, null);
    }

    private boolean isOnLeft() {
        return params.x + getWidth() / 2 < ViewUtils.getScreenWidth(wm) / 2;
    }

    /** Back to the nearer side, within the screen's height, and kept there. */
    private void moveToSide() {
        params.x = isOnLeft() ? 0 : ViewUtils.getScreenWidth(wm) - getWidth();
        params.y = Math.max(0, Math.min(params.y, ViewUtils.getScreenHeight(wm) - getHeight()));
        updateLayout();
        config.setFloatingSeznamPos(new Point(params.x, params.y));
    }

    private void updateLayout() {
        try {
            wm.updateViewLayout(this, params);
        } catch (Exception e) {
            // not attached: the place applies when it is shown
        }
    }
}
