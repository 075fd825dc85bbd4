/*
 * One Runnable whose kind, fixed at construction, selects one of many unrelated jobs to run
 * against the target object, which each case casts to the type it expects. Kinds 0 to 28 have
 * their own cases and any other value falls to the default case. The jobs include publishing a
 * pending observable value, flushing or closing sinks, draining a reference queue, replaying touch
 * events, auto-scrolling, bottom-sheet settling, soft-input retries, showing a message window and
 * channel idle handling. Several cases repost this same instance to repeat on the next frame, so
 * its kind and target must stay valid for as long as it is queued.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

public final class TaskRunner2 implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunner2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // zeroTime stays 0 unless case 23 measures how long a drag scroll has run; value is reused
        // as the vertical overshoot in case 23 and as the loop index in case 28.
        long zeroTime = 0L;
        int value = 0;
        switch (kind) {
            case 0:
                Object mPendingData;
                // The pending value is swapped for NOT_SET under the data lock, so a later post
                // finds an empty slot; setValue runs only after the lock is released.
                synchronized (((ObservableFlag) this.target).mDataLock) {
                    mPendingData = ((ObservableFlag) this.target).mPendingData;
                    ((ObservableFlag) this.target).mPendingData = ObservableFlag.NOT_SET;
                }
                ((ObservableFlag) this.target).setValue(mPendingData);
                return;
            case 1:
                ConnectionRemoval removal = (ConnectionRemoval) this.target;
                // The connection is keyed by the messenger's binder, so removal finds it only when
                // the same binder was used as the key.
                removal.service.mConnections.remove(((Messenger) removal.callbacks.messenger).getBinder());
                return;
            case 2:
                ViewGroup mList = ((ListPane) this.target).mList;
                // The list is passed to itself as both the parent and the newly focusable view.
                mList.focusableViewAvailable(mList);
                return;
            case 3:
                FlushTask flushTask = (FlushTask) this.target;
                try {
                    // ExecutionGuard.check runs first; anything it or the flush throws goes to
                    // onFailure instead of propagating, and a closed sink is left untouched.
                    ExecutionGuard.check();
                    CountingSink sink = flushTask.sink;
                    if (!sink.isClosed()) {
                        // Adds 2 to pendingBytes before flushing, so a count of 10 becomes 12.
                        sink.pendingBytes += 2L;
                        sink.flush();
                    }
                } catch (Throwable th) {
                    ((FailureHandler) flushTask).onFailure(th);
                }
                return;
            case 4:
                ReferenceCleaner cleaner = (ReferenceCleaner) this.target;
                // Drains the reference queue for as long as the thread runs.
                while (true) {
                    try {
                        // remove() blocks until a reference is enqueued, and each reference goes
                        // to cleanUp. An interrupt re-sets the thread's flag and leaves the loop,
                        // which is the only way this case returns.
                        cleaner.cleanUp((TrackedReference) ((ReferenceQueue) cleaner.referenceQueue).remove());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            case 5:
                TouchHostView hostView = (TouchHostView) this.target;
                // Clears this runnable from the view's queue before acting, so a repost does not
                // stack a second pending copy.
                hostView.removeCallbacks(this);
                MotionEvent motionEvent = hostView.previousMotionEvent;
                if (motionEvent != null) {
                    // Tool type 3 is the mouse: for a mouse both hover exit (10) and up (1) count
                    // as a release, for any other tool only up (1) does.
                    boolean isMouse = motionEvent.getToolType(0) == 3;
                    int actionMasked = motionEvent.getActionMasked();
                    boolean isRelease = true;
                    if (isMouse) {
                        if (actionMasked != 10 && actionMasked != 1) {
                            isRelease = false;
                        }
                    } else if (actionMasked != 1) {
                        isRelease = false;
                    }
                    // After a release nothing is replayed.
                    if (!isRelease) {
                        // Hover move (7) or hover enter (9) is resent as hover move 7, anything
                        // else as move 2; a finger held down (0) is therefore resent as 2.
                        int action = (actionMasked == 7 || actionMasked == 9) ? 7 : 2;
                        hostView.sendSimulatedEvent(motionEvent, action, hostView.relayoutTime, false);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                AppStartTrace appStartTrace = (AppStartTrace) this.target;
                // Sets M0 only while X is still null; once X is set this run has no effect.
                if (appStartTrace.X == null) {
                    appStartTrace.M0 = true;
                    return;
                }
                return;
            case 7:
                AsyncSink asyncSink = (AsyncSink) this.target;
                TransportExceptionHandler exceptionHandler = asyncSink.exceptionHandler;
                try {
                    // The sink may throw IOException without declaring it.
                    if (false) {
                        throw (IOException) null;
                    }
                    ByteSink byteSink = asyncSink.sink;
                    // The buffer is written only when it holds bytes and a sink exists; write,
                    // sink close and socket close each have their own try, so a failure in one
                    // still lets the later ones run, and every IOException goes to the handler.
                    if (byteSink != null) {
                        SegmentBuffer buffer = asyncSink.buffer;
                        long size = buffer.size;
                        if (size > 0) {
                            byteSink.write(buffer, size);
                        }
                    }
                } catch (IOException e) {
                    exceptionHandler.onException(e);
                }
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    ByteSink byteSink = asyncSink.sink;
                    if (byteSink != null) {
                        byteSink.close();
                    }
                } catch (IOException e2) {
                    exceptionHandler.onException(e2);
                }
                try {
                    Socket socket = asyncSink.socket;
                    if (socket != null) {
                        socket.close();
                        return;
                    }
                    return;
                } catch (IOException e3) {
                    exceptionHandler.onException(e3);
                    return;
                }
            case 8:
                ListAutoScroller autoScroller = (ListAutoScroller) this.target;
                DropDownList dropDownList = autoScroller.target;
                ClampedScroller scroller = autoScroller.scroller;
                // Does nothing unless the auto-scroller is animating.
                if (autoScroller.animating) {
                    // A pending reset restarts the ramp: start and delta time become now,
                    // stopValue becomes 0.5, and stopTime -1 keeps the stop-time test below from
                    // ending the scroll.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = currentAnimationTimeMillis;
                        scroller.stopTime = -1L;
                        scroller.deltaTime = currentAnimationTimeMillis;
                        scroller.stopValue = 0.5f;
                    }
                    // Scrolling continues while no stop time is set, or now is still within
                    // stopTime plus the ramp-down, and shouldAnimate agrees; otherwise animating
                    // is cleared and no repost happens.
                    if ((scroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + scroller.rampDownDuration) && autoScroller.shouldAnimate()) {
                        // A one-time synthetic ACTION_CANCEL (3) at the origin is sent to the list
                        // so its own touch handling stops, and the event is recycled after use.
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            dropDownList.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // A deltaTime of 0 means the start step never ran, so there is no previous
                        // time to measure from.
                        if (scroller.deltaTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        float scrollValue = scroller.getValueAt(currentAnimationTimeMillis2);
                        long elapsed = currentAnimationTimeMillis2 - scroller.deltaTime;
                        scroller.deltaTime = currentAnimationTimeMillis2;
                        // Elapsed milliseconds are scaled by 4v - 4v² of the ramp value v and by
                        // the target velocity; v 0.5 gives a factor of 1, so 16 ms at velocity 2
                        // scrolls by 32.
                        int delta = (int) (elapsed * (scrollValue * 4.0f + -4.0f * scrollValue * scrollValue) * scroller.targetVelocity);
                        autoScroller.list.scrollListBy(delta);
                        WeakHashMap viewState = ViewSupport.viewState;
                        // Reposts this runnable for the next animation frame to keep scrolling.
                        dropDownList.postOnAnimation(this);
                        return;
                    }
                    autoScroller.animating = false;
                    return;
                }
                return;
            case 9:
                SettlingTracker tracker = (SettlingTracker) this.target;
                // Clears posted first, so another settle step can be posted while this one runs.
                tracker.posted = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) tracker.behavior;
                DragHelper dragHelper = behavior.M;
                // While the drag helper still reports settling, another step toward targetState is
                // scheduled; once it stops, t is called with targetState only when L equals 2.
                if (dragHelper == null || !dragHelper.continueSettling()) {
                    if (behavior.L == 2) {
                        behavior.t(tracker.targetState);
                        return;
                    }
                    return;
                }
                tracker.continueSettlingToState(tracker.targetState);
                return;
            case 10:
                RealtimeClient realtimeClient = (RealtimeClient) this.target;
                boolean canConnect;
                // The canConnect check and setting connectionRunning happen under the client's
                // monitor so they take effect together; the nested synchronized on the same object
                // reenters the lock already held.
                synchronized (realtimeClient) {
                    canConnect = realtimeClient.canConnect();
                    if (canConnect) {
                        synchronized (realtimeClient) {
                            realtimeClient.connectionRunning = true;
                        }
                    }
                }
                if (canConnect) {
                    BackoffMetadata backoffMetadata = realtimeClient.metadataStore.getBackoffMetadata();
                    // While the stored backoff end time is still in the future, the attempt goes
                    // to retryAfterBackoff instead of connecting.
                    if (new Date(System.currentTimeMillis()).before(backoffMetadata.backoffEndTime)) {
                        realtimeClient.retryAfterBackoff();
                        return;
                    }
                    Task[] tasks = new Task[1];
                    InstallationsClient installations = (InstallationsClient) realtimeClient.installations;
                    // The connection step waits for both the token task and the id task; its task
                    // is kept in tasks[0] so a second whenAll can attach the listener on the same
                    // executor.
                    PendingTask tokenTask = installations.getToken(false);
                    PendingTask idTask = installations.getId();
                    Task connectionTask = tasks[0] = TaskRunner.whenAll(tokenTask, idTask).i(realtimeClient.executor, new Callback(realtimeClient, tokenTask, idTask, 3));
                    TaskRunner.whenAll(tasks).h(realtimeClient.executor, new TaskListener(13, realtimeClient, connectionTask));
                    return;
                }
                return;
            case 11:
                ((DeferredCall) this.target).delegate.execute();
                return;
            case 12:
                ((Controller) ((ControllerHolder) this.target).controller).refresh();
                return;
            case 13:
                androidx.fragment.app.i dialogFragment = (androidx.fragment.app.i) this.target;
                dialogFragment.mOnDismissListener.onDismiss(dialogFragment.mDialog);
                return;
            case 14:
                DropDownList dropDown = (DropDownList) this.target;
                dropDown.resolveHoverRunnable = null;
                dropDown.drawableStateChanged();
                return;
            case 15:
                SoftInputRequester requester = (SoftInputRequester) this.target;
                TaskRunner2 showRunnable = requester.showRunnable;
                long requestTime = requester.requestTime;
                // A requestTime of -1 means no request is pending.
                if (requestTime != -1) {
                    // Retries only within 1000 ms of the request on the thread clock: for a
                    // request at 200, a run at 1100 still tries, one at 1300 does nothing.
                    if (requestTime + 1000 > SystemClock.currentThreadTimeMillis()) {
                        View view = requester.view;
                        if (view != null && view.isFocused()) {
                            // A successful show clears the request; a refused one re-queues this
                            // retry runnable 50 ms later, first removing any earlier copy so only
                            // one stays pending.
                            if (((InputMethodManager) requester.view.getContext().getSystemService("input_method")).showSoftInput(requester.view, 0)) {
                                requester.requestTime = -1L;
                                return;
                            } else {
                                requester.view.removeCallbacks(showRunnable);
                                requester.view.postDelayed(showRunnable, 50L);
                                return;
                            }
                        }
                        // A missing or unfocused view also ends the request.
                        requester.requestTime = -1L;
                        return;
                    }
                    return;
                }
                return;
            case 16:
                FastScrollBar scrollBar = (FastScrollBar) this.target;
                ValueAnimator valueAnimator = scrollBar.showHideAnimator;
                int state = scrollBar.animationState;
                // Only states 1 and 2 go on, and state 1 first cancels the running animator; both
                // then enter state 3 and animate from the current value to 0 over 500 ms.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                scrollBar.animationState = 3;
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 17:
                ShowMessageTask showTask = (ShowMessageTask) this.target;
                MessageDisplay display = showTask.display;
                WindowController windowController = display.windowController;
                MessageBinding binding = showTask.binding;
                Activity activity = showTask.activity;
                MessageBinding currentBinding = windowController.currentBinding;
                // No window is added when a message root view is already shown or the activity is
                // finishing or destroyed, but the animation step after this branch still runs in
                // those cases.
                if (currentBinding != null && currentBinding.getRootView().isShown()) {
                    Logging.logd("Fiam already active. Cannot show new Fiam.");
                } else if (activity.isFinishing() || activity.isDestroyed()) {
                    Logging.logd("Activity is finishing or does not have valid window token. Cannot show FIAM.");
                } else {
                    DisplayConfig config = binding.getConfig();
                    // Window type 1003 and pixel format -3 are fixed; width, height, flags and
                    // gravity come from the config.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(config.width.intValue(), config.height.intValue(), 1003, config.windowFlags, -3);
                    Rect insets = WindowController.getInsets(activity);
                    // Top gravity (bit 48) moves the window down by the top inset.
                    if ((config.gravity.intValue() & 48) == 48) {
                        layoutParams.y = insets.top;
                    }
                    layoutParams.dimAmount = 0.3f;
                    layoutParams.gravity = config.gravity.intValue();
                    layoutParams.windowAnimations = 0;
                    WindowManager windowManager = (WindowManager) activity.getSystemService("window");
                    windowManager.addView(binding.getRootView(), layoutParams);
                    WindowController.getInsets(activity);
                    if (binding instanceof ModalBinding) {
                        DismissCallbacks dismissCallbacks = new DismissCallbacks(binding, 0);
                        // Full-width (-1) modals get the plain swipe listener; other widths get
                        // the window variant, which also receives the layout params, window
                        // manager and binding.
                        SwipeDismissListener swipeListener = config.width.intValue() == -1 ? new SwipeDismissListener(binding.getDialogView(), dismissCallbacks) : new WindowSwipeDismissListener(binding.getDialogView(), dismissCallbacks, layoutParams, windowManager, binding);
                        binding.getDialogView().setOnTouchListener(swipeListener);
                    }
                    // Recorded so a later run treats this message as already shown.
                    windowController.currentBinding = binding;
                }
                if (binding.getConfig().animate) {
                    Application application = display.application;
                    View rootView = binding.getRootView();
                    rootView.setAlpha(0.0f);
                    // The view starts invisible and is placed one measured height above its spot,
                    // so a height of 120 gives y -120; SlideInListener receives the 1 ms
                    // animation's callbacks.
                    rootView.measure(-2, -2);
                    Point point = new Point(0, rootView.getMeasuredHeight() * (-1));
                    rootView.animate().translationX(point.x).translationY(point.y).setDuration(1L)
                            .setListener(new SlideInListener(0, rootView, application));
                    return;
                }
                return;
            case 18:
                androidx.fragment.app.h fragmentController = (androidx.fragment.app.h) this.target;
                // e is called only when b is not empty.
                if (!fragmentController.b.isEmpty()) {
                    fragmentController.e();
                    return;
                }
                return;
            case 19:
                ((androidx.fragment.app.z) this.target).z(true);
                return;
            case 20:
                ((PendingFuture) this.target).cancel(true);
                return;
            case 21:
                HttpRequest httpRequest = (HttpRequest) this.target;
                // getAndSet(null) claims the callback atomically, so only a run that still finds
                // it non-null removes the delayed runnable from the handler.
                if (((DelayedRunnable) httpRequest.pendingRunnable).callbackRef.getAndSet(null) != null) {
                    ((Handler) httpRequest.handler).removeCallbacks((DelayedRunnable) httpRequest.pendingRunnable);
                    return;
                }
                return;
            case 22:
                ChannelConnection connection = (ChannelConnection) ((SubchannelTask) this.target).subchannel;
                ClientTransport transport = connection.transportToShutdown;
                // Both fields are cleared before shutdown, and only the local reference is used,
                // so a later run finds no transport to shut down.
                connection.shutdownTask = null;
                connection.transportToShutdown = null;
                transport.shutdown(CallStatus.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change"));
                return;
            case 23:
                ItemDragHelper itemDragHelper = (ItemDragHelper) this.target;
                // Runs only while an item is selected for dragging.
                if (itemDragHelper.selected != null) {
                    long currentTimeMillis2 = System.currentTimeMillis();
                    // Long.MIN_VALUE means no drag scroll has started; otherwise zeroTime becomes
                    // the time since it did and is passed to the interpolation.
                    if (itemDragHelper.dragScrollStartTime != Long.MIN_VALUE) {
                        zeroTime = currentTimeMillis2 - itemDragHelper.dragScrollStartTime;
                    }
                    RecyclerView.LayoutManager layoutManager = itemDragHelper.recyclerView.getLayoutManager();
                    // tmpRect is created on first use and reused to receive the item decoration
                    // insets.
                    if (itemDragHelper.tmpRect == null) {
                        itemDragHelper.tmpRect = new Rect();
                    }
                    layoutManager.calculateItemDecorationsForChild(((RecyclerView.ViewHolder) itemDragHelper.selected).itemView, itemDragHelper.tmpRect);
                    int scrollX;
                    if (layoutManager.canScrollHorizontally()) {
                        // Moving left keeps only a negative overshoot past the left padding,
                        // moving right keeps only a positive overshoot past the right edge, and
                        // anything else gives 0; x 10, decoration left 0 and padding 16 give -6.
                        int currentX = (int) (itemDragHelper.selectedStartX + itemDragHelper.dx);
                        scrollX = currentX - itemDragHelper.tmpRect.left - itemDragHelper.recyclerView.getPaddingLeft();
                        float dx = itemDragHelper.dx;
                        if (!(dx < 0.0F) || scrollX >= 0) {
                            if (!(dx > 0.0F)) {
                                scrollX = 0;
                            } else {
                                scrollX = ((RecyclerView.ViewHolder) itemDragHelper.selected).itemView.getWidth() + currentX + itemDragHelper.tmpRect.right
                                        - (itemDragHelper.recyclerView.getWidth() - itemDragHelper.recyclerView.getPaddingRight());
                                if (scrollX <= 0) {
                                    scrollX = 0;
                                }
                            }
                        }
                    } else {
                        scrollX = 0;
                    }
                    if (layoutManager.canScrollVertically()) {
                        int currentY = (int) (itemDragHelper.selectedStartY + itemDragHelper.dy);
                        // Vertical overshoot follows the same rule with top and bottom, and is
                        // stored in value.
                        int scrollY = currentY - itemDragHelper.tmpRect.top - itemDragHelper.recyclerView.getPaddingTop();
                        float dy = itemDragHelper.dy;
                        if (!(dy < 0.0F) || scrollY >= 0) {
                            if (dy > 0.0F) {
                                scrollY = ((RecyclerView.ViewHolder) itemDragHelper.selected).itemView.getHeight() + currentY + itemDragHelper.tmpRect.bottom
                                        - (itemDragHelper.recyclerView.getHeight() - itemDragHelper.recyclerView.getPaddingBottom());
                                if (scrollY > 0) {
                                    value = scrollY;
                                }
                            }
                        } else {
                            value = scrollY;
                        }
                    }
                    // Each nonzero overshoot goes through the callback with the item size, the
                    // overshoot, the list size and the elapsed time; a zero overshoot stays zero.
                    int interpolateOutOfBoundsScroll = scrollX != 0 ? itemDragHelper.callback.interpolateOutOfBoundsScroll(itemDragHelper.recyclerView, ((RecyclerView.ViewHolder) itemDragHelper.selected).itemView.getWidth(), scrollX, itemDragHelper.recyclerView.getWidth(), zeroTime) : scrollX;
                    int interpolateOutOfBoundsScroll2 = value != 0 ? itemDragHelper.callback.interpolateOutOfBoundsScroll(itemDragHelper.recyclerView, ((RecyclerView.ViewHolder) itemDragHelper.selected).itemView.getHeight(), value, itemDragHelper.recyclerView.getHeight(), zeroTime) : value;
                    // When either axis scrolls, the start time is recorded once, the list scrolls,
                    // the held item may move, and this runnable is reposted for the next frame;
                    // with no scroll the start time returns to MIN_VALUE.
                    if (interpolateOutOfBoundsScroll != 0 || interpolateOutOfBoundsScroll2 != 0) {
                        if (itemDragHelper.dragScrollStartTime == Long.MIN_VALUE) {
                            itemDragHelper.dragScrollStartTime = currentTimeMillis2;
                        }
                        itemDragHelper.recyclerView.scrollBy(interpolateOutOfBoundsScroll, interpolateOutOfBoundsScroll2);
                        RecyclerView.ViewHolder selectedHolder = itemDragHelper.selected;
                        if (selectedHolder != null) {
                            itemDragHelper.moveIfNecessary(selectedHolder);
                        }
                        itemDragHelper.recyclerView.removeCallbacks(itemDragHelper.scrollRunnable);
                        View recyclerView = itemDragHelper.recyclerView;
                        WeakHashMap viewStateMap = ViewSupport.viewState;
                        recyclerView.postOnAnimation(this);
                        return;
                    }
                    itemDragHelper.dragScrollStartTime = Long.MIN_VALUE;
                    return;
                }
                return;
            case 24:
                PendingRequest pendingRequest = (PendingRequest) this.target;
                // Drops both the result and the request.
                pendingRequest.result = null;
                pendingRequest.request = null;
                return;
            case 25:
                ((DrawTarget) this.target).redraw();
                return;
            case 26:
                // A non-null value goes to the success listeners, otherwise the exception goes to
                // the failure listeners; each set is copied to a list under the task's lock before
                // it is iterated.
                if (((AsyncResultTask) this.target).result != null) {
                    TaskResult taskResult = ((AsyncResultTask) this.target).result;
                    Object resultValue = taskResult.value;
                    if (resultValue != null) {
                        AsyncResultTask successTask = (AsyncResultTask) this.target;
                        synchronized (successTask) {
                            Iterator successIterator = new ArrayList(successTask.successListeners).iterator();
                            while (successIterator.hasNext()) {
                                ((ResultListener) successIterator.next()).onResult(resultValue);
                            }
                        }
                        return;
                    }
                    AsyncResultTask failureTask = (AsyncResultTask) this.target;
                    Throwable exception = taskResult.exception;
                    synchronized (failureTask) {
                        LinkedHashSet failureListeners = failureTask.failureListeners;
                        ArrayList listeners = new ArrayList(failureListeners);
                        // With no failure listeners, the exception is only logged as a warning.
                        if (listeners.isEmpty()) {
                            LogUtil.warning("Lottie encountered an error but no failure listener was added:", exception);
                            return;
                        }
                        Iterator failureIterator = listeners.iterator();
                        while (failureIterator.hasNext()) {
                            ((ResultListener) failureIterator.next()).onResult(exception);
                        }
                        return;
                    }
                }
                return;
            case 27:
                ((ClientChannel) ((ChannelRef) this.target).channel).exitIdleMode();
                return;
            case 28:
                ClientChannel idleChannel = (ClientChannel) this.target;
                // Acts only when a helper is active: shuts the resolver down, reprocesses the
                // delayed transport with null, logs and moves to IDLE, then exits idle again at
                // once if pendingCalls or the delayed transport is still marked in use.
                if (idleChannel.activeHelper != null) {
                    idleChannel.shutdownResolver(true);
                    Object[] inUseCandidates = new Object[2];
                    DelayedTransport delayedTransport = idleChannel.delayedTransport;
                    delayedTransport.reprocess(null);
                    idleChannel.channelLogger.log(2, "Entering IDLE state");
                    idleChannel.stateManager.gotoState(Envelope.IDLE);
                    InUseTracker inUseTracker = idleChannel.inUseTracker;
                    inUseCandidates[0] = idleChannel.pendingCalls;
                    inUseCandidates[1] = delayedTransport;
                    for (; value < 2; value++) {
                        if (((Set) inUseTracker.inUseObjects).contains(inUseCandidates[value])) {
                            idleChannel.exitIdleMode();
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                ClientChannel timerChannel = ((ChannelTimerTask) this.target).channel;
                // The retry timer is also cancelled, but only when a retry is pending.
                timerChannel.idleTimer.cancel();
                if (timerChannel.retryPending) {
                    timerChannel.retryTimer.cancel();
                    return;
                }
                return;
        }
    }
}
