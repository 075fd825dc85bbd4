/*
 * Slides the drawer by setting the content layout's left padding between 0, fully open, and its
 * layout width, fully closed, and fades the dim colour's alpha in step with it. Opened state is
 * read from the placeholder's visibility, which animateOut hides and animateIn shows. Animations
 * step on the main looper by reposting a Runnable and measuring elapsed System.nanoTime, and
 * report through the listener. Both intercepted and direct touches feed onInnerLayoutTouch, which
 * locks a gesture horizontally or vertically after the drag threshold and ends by opening or
 * closing according to the last swipe direction.
 */
package cz.obrirel.sbrowser.contentdrawer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.TouchInterceptorLayout;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.Calendar;

public class OpenCloseHandler implements TouchInterceptorLayout.InterceptTouchEventListener,
  View.OnTouchListener {

  /**
   * 250 ms in nanoseconds, the time for a full-width slide; shorter slides scale it down.
   */
  private static final long ANIM_DURATION_NS = 250000000;
  /**
   * Milliseconds; a touch that is shorter than this and moves no more than the drag threshold
   * counts as a tap.
   */
  private static final long CLICK_TIME_THRESHOLD = 700;
  private static final int LOCK_HORIZONTAL = 2;
  private static final int LOCK_NONE = 0;
  private static final int LOCK_VERTICAL = 1;
  private static final int SWIPE_LEFT = 0;
  private static final int SWIPE_RIGHT = 1;
  private static final int TOUCH_INSIDE = 2;
  private static final int TOUCH_NONE = 0;
  private static final int TOUCH_OUTSIDE = 1;

  /**
   * Closed position captured at each touch down, so a drag uses one width throughout.
   */
  private int maxXPos;
  private long startAnimTime;
  /**
   * True from the start of animateIn or animateOut until it completes or is cancelled; while true,
   * open, close and drag gestures are ignored.
   */
  private boolean isAnimationPending = false;
  private int touchState = TOUCH_NONE;

  private int lockState = LOCK_NONE;
  /**
   * Finger distance from the drawer's current left edge at touch down, kept so the drawer follows
   * the finger without jumping.
   */
  private float offset = 0;
  private float drawerOffset = 0;
  private float thresholdOffset = 0;
  private float startX = 0;
  private float startY = 0;
  private int swipeDirection = SWIPE_RIGHT;
  private float lastDirectionX = 0;
  private int touchDownX = -1;
  private int touchDownY = -1;
  private long touchDownTime = -1;
  /**
   * Cleared by a touch down during an animation so the rest of that gesture is ignored until its
   * ACTION_UP.
   */
  private boolean canTouch = true;

  private TouchInterceptorLayout layout;
  private ViewGroup contentLayout;
  private View dimmView;

  private ViewGroup placeholder;

  private OpenCloseListener openCloseListener;
  private float swipeThreshold;
  private int dimColor;
  private Handler animHandler;


  public OpenCloseHandler(Context context, TouchInterceptorLayout layout, ViewGroup contentLayout, View dimmView,
                          ViewGroup placeholder, OpenCloseListener listener) {
    this.layout = layout;
    this.contentLayout = contentLayout;
    this.dimmView = dimmView;
    this.placeholder = placeholder;
    this.openCloseListener = listener;

    swipeThreshold = context.getResources().getDimensionPixelSize(R.dimen.drag_threshold);
    dimColor = context.getColor(R.color.primary_2);

    this.layout.setInterceptTouchEventListener(this);
    this.layout.setOnTouchListener(this);

    animHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Duration scales with the distance left: padding 450 of width 900 gives half of 250 ms, 125 ms.
   */
  private void animateIn() {
    if (isAnimationPending) {
      cancelPendingAnimation();
    }
    isAnimationPending = true;
    startAnimTime = System.nanoTime();
    placeholder.setVisibility(View.VISIBLE);

    final int distance = getXPos();
    final int maxXPos = getXPosMax();

    final long duration = Math.round((distance / (float) maxXPos) * ANIM_DURATION_NS);

    animHandler.post(new Runnable() {
      @Override
      public void run() {
        double progress = (double) Math.abs(System.nanoTime() - startAnimTime) / duration;
        progress = Math.min(progress, 1.0);

        // Padding shrinks linearly from the starting distance to 0 and is clamped so it never
        // overshoots.
        int currDistance = distance - Math.round(distance * (float) progress);
        if (currDistance < 0) {
          currDistance = 0;
        }
        float x = currDistance;
        float a = 1.0f - (x / maxXPos);

        move(x, a);

        if (currDistance == 0) {
          if (openCloseListener != null) {
            openCloseListener.onOpened();
          }
          isAnimationPending = false;
        } else {
          animHandler.post(this);
        }
      }
    });
  }

  /**
   * Covers the remaining distance to the layout width: starting at 300 of 900, it moves 600 px in
   * two thirds of 250 ms, about 167 ms.
   */
  private void animateOut() {
    if (isAnimationPending) {
      cancelPendingAnimation();
    }
    isAnimationPending = true;
    startAnimTime = System.nanoTime();
    final int offset = getXPos();
    final int maxXPos = getXPosMax();

    final long duration = Math.round((1.0f - (offset / (float) maxXPos)) * ANIM_DURATION_NS);

    final int distance = maxXPos - offset;

    animHandler.post(new Runnable() {
      @Override
      public void run() {
        double progress = (double) Math.abs(System.nanoTime() - startAnimTime) / duration;
        progress = Math.min(progress, 1.0);

        float x = (float) distance * (float) progress;
        x += offset;
        if (x > maxXPos) {
          x = maxXPos;
        }

        float a = 1.0f - (x / maxXPos);

        move(x, a);

        // Exact comparison works because x is clamped to maxXPos above.
        if (x == maxXPos) {
          placeholder.setVisibility(View.GONE);
          isAnimationPending = false;
          if (openCloseListener != null) {
            openCloseListener.onClosed();
          }
        } else {
          animHandler.post(this);
        }
      }
    });
  }

  private int getXPos() {
    return contentLayout.getPaddingLeft();
  }

  private int getXPosMax() {
    return contentLayout.getLayoutParams().width;
  }

  /**
   * x is the left padding; a is the dim strength from 0 to 1 that scales only the colour's alpha,
   * e.g. a of 0.5 halves it.
   */
  private void move(float x, float a) {
    contentLayout.setPadding(Math.round(x), 0, 0, 0);

    int color = Color.argb(Math.round(Color.alpha(dimColor) * a), Color.red(dimColor),
      Color.green(dimColor), Color.blue(dimColor));
    dimmView.setBackgroundColor(color);
  }

  /**
   * Returns true only while a horizontally locked drag is moving, which makes the layout intercept
   * and consume the event.
   */
  private boolean onInnerLayoutTouch(MotionEvent event) {
    if (isAnimationPending) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        canTouch = false;
      }

      return false;
    }

    if (!canTouch) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        canTouch = true;
      }
      return false;
    }

    float pointerX = event.getX(0);
    float pointerY = event.getY(0);

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      startX = pointerX;
      startY = pointerY;
      lockState = LOCK_NONE;
      // Left edge of the content within the layout; together with offset it maps the finger to a
      // padding value.
      drawerOffset = layout.getWidth() - contentLayout.getWidth();
      offset = pointerX - drawerOffset - getXPos();
      maxXPos = getXPosMax();
      swipeDirection = SWIPE_RIGHT;
      lastDirectionX = pointerX;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      if (lockState == LOCK_NONE) {
        float dx = Math.abs(startX - pointerX);
        float dy = Math.abs(startY - pointerY);

        if (dx > swipeThreshold) {
          lockState = LOCK_HORIZONTAL;
          // Compensates for the threshold already travelled: with a 20 px threshold and the finger
          // 21 px to the right, thresholdOffset is -20, so the padding grows by 1 instead of
          // jumping by 21.
          thresholdOffset = Math.signum(startX - pointerX) * swipeThreshold;
        } else if (dy > swipeThreshold) {
          lockState = LOCK_VERTICAL;
        }
      }

      if (lockState == LOCK_HORIZONTAL) {
        float x = pointerX - drawerOffset - offset + thresholdOffset;
        float a;

        if (x < 0) {
          x = 0;
        } else if (x > maxXPos) {
          x = maxXPos;
        }

        a = 1.0f - (x / maxXPos);

        move(x, a);

        // Direction changes only after the finger has moved more than the threshold since the last
        // recorded point, so small jitter keeps the previous direction.
        if (Math.abs(lastDirectionX - pointerX) > swipeThreshold) {
          if (pointerX >= lastDirectionX) {
            swipeDirection = SWIPE_RIGHT;
          } else {
            swipeDirection = SWIPE_LEFT;
          }

          lastDirectionX = pointerX;
        }

        return true;
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      // Right means close and left means open; a vertical or never-locked gesture leaves the
      // drawer where it was.
      if (lockState == LOCK_HORIZONTAL) {
        if (swipeDirection == SWIPE_RIGHT) {
          close();
        } else {
          open();
        }
      }
    }

    return false;
  }

  /**
   * Removing every callback on the handler stops a running animation where it is, without listener
   * callbacks.
   */
  public void cancelPendingAnimation() {
    animHandler.removeCallbacksAndMessages(null);
    isAnimationPending = false;
  }

  /**
   * Ignored while an animation is pending; otherwise onPreClose fires before the slide starts.
   */
  public void close() {
    if (isAnimationPending) {
      return;
    }
    if (openCloseListener != null) {
      openCloseListener.onPreClose();
    }
    animateOut();
  }

  /**
   * Alpha factor 0 leaves the dim colour fully transparent.
   */
  public void closeNoAnim() {
    move(getXPosMax(), 0);
    placeholder.setVisibility(View.GONE);
  }

  public boolean isOpened() {
    return placeholder.getVisibility() == View.VISIBLE;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return onInnerLayoutTouch(ev);
  }

  /**
   * Touches that reach the layout itself. A quick tap anywhere closes the drawer; otherwise the
   * events inside the drawer band are forwarded to the drag logic.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    float pointerX = event.getX(0);

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      touchState = TOUCH_OUTSIDE;
      maxXPos = getXPosMax();

      touchDownX = (int) event.getX(0);
      touchDownY = (int) event.getY(0);
      touchDownTime = Calendar.getInstance().getTimeInMillis();
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      int touchUpX = (int) event.getX(0);
      int touchUpY = (int) event.getY(0);
      long touchUpTime = Calendar.getInstance().getTimeInMillis();

      int dx = Math.abs(touchDownX - touchUpX);
      int dy = Math.abs(touchDownY - touchUpY);
      long dt = touchUpTime - touchDownTime;

      if (dx <= swipeThreshold && dy <= swipeThreshold && dt <= CLICK_TIME_THRESHOLD) {
        close();
        return false;
      }
    }

    int screenWidth = ViewUtils.getScreenWidth(v.getContext());
    // The drawer occupies the rightmost maxXPos pixels of the screen, so this tests whether the
    // finger is over it.
    if (pointerX > screenWidth - maxXPos) {
      if (touchState == TOUCH_OUTSIDE) {
        touchState = TOUCH_INSIDE;
        // The event is rewritten so the drag logic sees a fresh DOWN when the finger enters the
        // band and an UP when it leaves.
        event.setAction(MotionEvent.ACTION_DOWN);
      }
      return onInnerLayoutTouch(event);
    } else if (touchState == TOUCH_INSIDE) {
      touchState = TOUCH_OUTSIDE;
      event.setAction(MotionEvent.ACTION_UP);
      return onInnerLayoutTouch(event);
    }

    return false;
  }

  /**
   * onPreOpen fires only when closed, but animateIn runs even when already open and quickly
   * reaches 0, firing onOpened.
   */
  public void open() {
    if (isAnimationPending) {
      return;
    }
    if (openCloseListener != null && !isOpened()) {
      openCloseListener.onPreOpen();
    }
    animateIn();
  }

  public void openNoAnim() {
    placeholder.setVisibility(View.VISIBLE);
    move(0, 1);
  }

  /**
   * Snaps to the fully open or fully closed position that matches the current visibility, for
   * example after the width changes.
   */
  public void reset() {
    cancelPendingAnimation();

    if (isOpened()) {
      openNoAnim();
    } else {
      closeNoAnim();
    }
  }

  public interface OpenCloseListener {
    void onClosed();

    void onOpened();

    void onPreClose();

    void onPreOpen();
  }
}
