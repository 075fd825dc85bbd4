/*
 * Keeps one visible ratio, 0 for hidden and 1 for fully shown, and derives the address bar and
 * bottom bar pixel heights from it in updateState, which also reports the ratio to the
 * HidingListener. The ratio is moved either by touch, through the HidingProcessor that receives
 * this object as its callback, or by hideBars and showBars, which step it frame by frame on a
 * main-looper Handler. The scroll mode, together with the loading, fullscreen and keyboard flags,
 * decides whether touch may move it. A configuration change reloads the preset and shows both bars
 * fully.
 */
package cz.obrirel.sbrowser.actionbar.hiding;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cz.obrirel.sbrowser.actionbar.ActionBarConfig;

/**
 * Hides and shows top and bottom bars in concert.
 * Provides callbacks for implementing animated hiding and showing of views.
 * Configured for tablets and phones with respective action bar height and bottom bar height.
 */
public class HidingHandler implements HidingProcessorCallback {
    // if address bar is hidden, then percentual part currently visible
    // e.g. 0.1 = 10% of address bar is visible
    static final float HIDDEN_RATIO = 0.65f;

    // portion of address bar moving in and out
    private final static float MOVING_RATIO = 0.35f;

    /**
     * Each animation step moves the ratio by the elapsed milliseconds divided by this value, so a
     * full sweep from 0 to 1 takes about 150 ms.
     */
    private static final long ANIM_DURATION_MS = 150;

    /**
     * No scroll mode decided yet; used while loading.
     */
    private static final int MODE_NONE = 0;
    /**
     * Scrolling enabled by hiding bars in scrollable content
     */
    private static final int MODE_SCROLLABLE = 1;
    /**
     * Scrolling and its effect on bar's hiding disabled
     */
    private static final int MODE_SHORT = 2;

    // current action bar configuration
    private ActionBarConfig abConfig;
    // full bar height
    private int fullBarHeight = 0;
    /**
     * Pixel height of the fully shown bottom bar; it is 0 for presets without one, since
     * getBottomBarHeight returns 0 for them.
     */
    private int fullBottomBarHeight = 0;

    /**
     * Current pixel heights, recomputed from currentRatio in updateState and handed to the touch
     * processor through the callback getters.
     */
    private int currentABHeight = 0;
    private int currentBBHeight = 0;


    // state of scrolling
    private int scrollMode = MODE_NONE;

    // current fraction of full bottom bar height (0 = hidden, 1 = full height)
    private float currentRatio = 1f;


    /**
     * Any of these three flags being set blocks touch-driven hiding through
     * stateAllowsHidingChange.
     */
    private boolean isLoading = false;
    private boolean isFullscreen = false;
    private boolean isKeyboardShown = false;

    /**
     * Hiding switched on or off from outside.
     */
    private boolean isHidingEnabled = true;
    /**
     * Animation is asynchronous; set while an animation runs on animaHandler.
     */
    private boolean isAnimationPending = false;

    private final HidingProcessor hidingProcessor;
    private final HidingListener listener;
    private final Context context;

    private final Handler animaHandler;
    /**
     * Animation progress and the time of the last step in milliseconds, shared by the hideBars and
     * showBars runnables; each cancels a pending animation first, so only one runnable uses them
     * at a time.
     */
    private float currentRatioForAnim;
    private long currentTimeForAnim;

    public HidingHandler(final Context context, final HidingListener listener) {
        this.context = context;
        this.listener = listener;
        this.hidingProcessor = new HidingProcessor(this);
        // Bound to the main looper, so animation steps run on the UI thread.
        this.animaHandler = new Handler(Looper.getMainLooper());

        // initialize from the current configuration
        ActionBarConfig config = ActionBarConfig.getConfig(context.getResources().getConfiguration());
        // context and listener must be assigned before this call, because configure reads the
        // context and updateState notifies the listener.
        configure(config);
    }

    public float getCurrentRatio() {
        return currentRatio;
    }

    public HidingProcessor getHidingProcessor() {
        return hidingProcessor;
    }

    // region - HidingProcessorCallback

    @Override
    public int getTouchInterceptorCurrentABHeight() {
        return currentABHeight;
    }

    @Override
    public int getTouchInterceptorCurrentBBHeight() {
        return currentBBHeight;
    }

    @Override
    public float getTouchInterceptorCurrentRatio() {
        return currentRatio;
    }

    @Override
    public int getTouchInterceptorFullBarHeight() {
        return fullBarHeight;
    }

    @Override
    public int getTouchInterceptorFullBottomBarHeight() {
        return fullBottomBarHeight;
    }


    public void hideBars() {
        if (isHidingEnabled()) {
            if (isAnimationPending) {
                cancelPendingAnimation();
            }

            // isHidingEnabled is false for presets without a bottom bar, so the divisor here is a
            // bottom-bar preset's height, not the 0 of the tablet presets.
            currentRatioForAnim = (float) currentBBHeight / (float) fullBottomBarHeight;
            currentTimeForAnim = Math.round(System.nanoTime() / 1000000.0);
            // When the bar is already fully hidden, nothing is posted.
            if (currentRatioForAnim != 0) {
                isAnimationPending = true;
                animaHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long now = Math.round(System.nanoTime() / 1000000.0);
                        long diff = Math.abs(now - currentTimeForAnim);
                        currentTimeForAnim = now;
                        // For example, a 16 ms gap subtracts 16 / 150, about 0.107, so hiding from
                        // 1 takes about ten steps; the cap of 1 means a long stall jumps straight
                        // to hidden.
                        currentRatioForAnim -= Math.min((double) diff / ANIM_DURATION_MS, 1);
                        // Overshoot below 0 is clamped to exactly 0, and the loop ends without
                        // reposting.
                        if (currentRatioForAnim < 0) {
                            setCurrentRatio(0);
                            isAnimationPending = false;
                        } else {
                            setCurrentRatio(currentRatioForAnim);
                            // repeat
                            animaHandler.post(this);
                        }
                    }
                });
            }
        }
    }



    @Override
    public boolean isTouchInerceptorEnabled() {
        // Touch may move the bars only in scrollable mode, with no animation running and no
        // blocking flag set.
        return (!isAnimationPending && isHidingEnabled() && stateAllowsHidingChange() && scrollMode == MODE_SCROLLABLE);
    }

    @Override
    public void onTouchInterceptorHideBars() {
        hideBars();
    }

    @Override
    public void onTouchInterceptorShowBars() {
        showBars();
    }

    @Override
    public void onTouchInterceptorUpdateContentHeight() {
        updateContentHeightIfChanged();
    }

    @Override
    public void onTouchInterceptorUpdateScrollModeIfChanged() {
        updateScrollModeIfChanged();
    }

    @Override
    public void onTouchRatioChanged(float addressBarOffsetY) {
        setCurrentRatio(addressBarOffsetY);
    }

    // endregion

    private void configure(final ActionBarConfig abConfig) {
        this.abConfig = abConfig;
        this.fullBarHeight = abConfig.getAddressBarHeight(context);
        this.fullBottomBarHeight = this.abConfig.getBottomBarHeight(context);

        // A new preset always starts fully shown.
        currentABHeight = fullBarHeight;
        currentBBHeight = fullBottomBarHeight;
        currentRatio = 1;
        updateState();
    }

    private void updateState() {
        if (isHidingEnabled()) {
            // For example, with fullBarHeight 200 and ratio 0, the address bar keeps 200 - round(1
            // * 70) = 130 px, which is 65 percent, while the bottom bar drops to 0; at ratio 0.5
            // with a 150 px bottom bar, the heights are 165 and 75.
            currentABHeight = fullBarHeight - Math.round((1f - currentRatio) * (fullBarHeight * MOVING_RATIO));
            currentBBHeight = Math.round(fullBottomBarHeight * currentRatio);
        } else {
            // With hiding off, the ratio is forced back to 1, so any value set through
            // setCurrentRatio is discarded.
            currentABHeight = fullBarHeight;
            currentBBHeight = fullBottomBarHeight;
            currentRatio = 1f;
        }

        // Loading keeps the mode at MODE_NONE so that it is chosen again once loading ends.
        if (isLoading) { // - while loading
            scrollMode = MODE_NONE;
        } else if (scrollMode == MODE_NONE) {
            // isWebPageScrollable returns true, so MODE_SHORT is picked here only when hiding is
            // disabled.
            if (!isHidingEnabled() || !isWebPageScrollable()) {
                // region not loading but no scrollMode set yet
                scrollMode = MODE_SHORT;
                currentABHeight = fullBarHeight;
                currentBBHeight = fullBottomBarHeight;
                currentRatio = 1f;
                // endregion
            } else {
                // region scrolling will eventually enable hiding
                scrollMode = MODE_SCROLLABLE;
                // endregion
            }

        }

        if (listener != null) {
            listener.onRatioChanged(currentRatio);
        }
    }

    public boolean isBottomBar() {
        return abConfig.abUseBottomBar;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public boolean isHidingEnabled() {
        return isBottomBar() && isHidingEnabled;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isShown() {
        return currentBBHeight != 0;
    }

    // always treated as scrollable
    private boolean isWebPageScrollable() {
        return true;
    }

    public void onConfigurationChange(Configuration newConfig) {
        // Reloads the preset for the new configuration, which resets both bars to fully shown.
        configure(ActionBarConfig.getConfig(newConfig));
    }

    private void updateContentHeightIfChanged() {
    }

    private void updateScrollModeIfChanged() {
        // Only switches between MODE_SCROLLABLE and MODE_SHORT; MODE_NONE is left for updateState
        // to resolve.
        if (isHidingEnabled()) {
            boolean isScrollable = isWebPageScrollable();
            if (scrollMode == MODE_SCROLLABLE && !isScrollable) {
                scrollMode = MODE_SHORT;
                updateState();
            } else if (scrollMode == MODE_SHORT && isScrollable) {
                scrollMode = MODE_SCROLLABLE;
                updateState();
            }
        }
    }


    /**
     * Sets the visible ratio of both bars and updates their heights.
     */
    public void setCurrentRatio(float currentRatio) {
        // Uses an exact float comparison; skipping an equal value avoids a needless updateState
        // and listener call.
        if (this.currentRatio == currentRatio) {
            return;
        }

        this.currentRatio = currentRatio;
        updateState();
    }

    public void setHidingEnabled(boolean hidingEnabled) {
        // Does not call updateState, so the heights and ratio follow the new setting only on the
        // next update.
        isHidingEnabled = hidingEnabled;
    }

    public void setIsFullscreen(boolean isFullscreen) {
        if (this.isFullscreen == isFullscreen) {
            return;
        }

        this.isFullscreen = isFullscreen;
        updateState();
    }

    public void setIsKeyboardShown(boolean isKeyboardShown) {
        if (this.isKeyboardShown == isKeyboardShown) {
            return;
        }

        this.isKeyboardShown = isKeyboardShown;
        updateState();
    }

    public void setIsLoading(boolean isLoading) {
        if (this.isLoading == isLoading) {
            return;
        }

        this.isLoading = isLoading;
        updateState();
    }

    /**
     * Should be called after a panel switch.
     * Resets the state for the panel which is about to show.
     *
     * @param isLoading whether the shown panel is loading
     */
    public void onPanelSwitched(boolean isLoading) {
        // Assigned directly rather than through setIsLoading, so updateState always runs and, with
        // the mode reset to MODE_NONE, picks the mode afresh for the new panel.
        this.isLoading = isLoading;
        scrollMode = MODE_NONE;
        currentRatio = 1f;
        updateState();
    }

    private boolean stateAllowsHidingChange() {
        return !isLoading && !isFullscreen && !isKeyboardShown && (scrollMode == MODE_SCROLLABLE || scrollMode == MODE_NONE);
    }

    public void showBars() {
        showBars(null, null);
    }

    public void showBars(final OnBarsShownListener listener, final OnBarsAnimationListener secondaryListener) {
        if (isHidingEnabled()) {
            if (isAnimationPending) {
                cancelPendingAnimation();
            }

            currentRatioForAnim = (float) currentBBHeight / (float) fullBottomBarHeight;
            currentTimeForAnim = Math.round(System.nanoTime() / 1000000.0);
            // When the bars are already fully shown, the listener is told at once and no animation
            // is posted.
            if (currentRatioForAnim >= 1) {
                if (listener != null) {
                    listener.onBarsShown();
                }
                return;
            }

            isAnimationPending = true;
            animaHandler.post(new Runnable() {
                @Override
                public void run() {
                    long now = Math.round(System.nanoTime() / 1000000.0);
                    long diff = Math.abs(now - currentTimeForAnim);
                    currentTimeForAnim = now;
                    double increment = Math.min((double) diff / ANIM_DURATION_MS, 1);
                    currentRatioForAnim += increment;

                    if (secondaryListener != null) {
                        // The second value is this step's increment in bottom-bar pixels; for
                        // example, a 15 ms step with a 150 px bottom bar passes 0.1 * 150 = 15.
                        secondaryListener.onRatioChanged(currentRatioForAnim, (float) (increment * fullBottomBarHeight));
                    }

                    // Only a value above 1 ends the loop; landing exactly on 1 sets ratio 1 and
                    // posts one more step, which then overshoots and finishes.
                    if (currentRatioForAnim > 1) {
                        setCurrentRatio(1);
                        isAnimationPending = false;

                        if (listener != null) {
                            listener.onBarsShown();
                        }
                    } else {
                        setCurrentRatio(currentRatioForAnim);
                        // repeat
                        animaHandler.post(this);
                    }
                }
            });


        }
    }

    private void cancelPendingAnimation() {
        // A null token removes every callback and message on this handler, which carries only
        // these animation steps.
        animaHandler.removeCallbacksAndMessages(null);
        isAnimationPending = false;
    }


    public interface OnBarsShownListener {
        void onBarsShown();
    }

    /**
     * Receives each showBars animation step with the new progress and the pixel increment of that
     * step.
     */
    public interface OnBarsAnimationListener {
        void onRatioChanged(float currentRatio, float addressBarHeight);
    }

}
