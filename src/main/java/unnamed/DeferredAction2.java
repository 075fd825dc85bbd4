/*
 * Runs one of five deferred boolean updates, chosen by a task type fixed at construction, and
 * casts the stored target to the type that case expects.
 */
package unnamed;

import androidx.camera.core.CameraControl;

import cz.obrirel.sbrowser.panels.refaktor.preview.bottomsheet.BottomSheetPreview;

public final class DeferredAction2 implements Runnable {
  public final int taskType;
  public final Object target;
  public final boolean flag;
  public DeferredAction2(Object taskTarget, boolean becameInactive, int taskType) {
    this.taskType = taskType;
    this.target = taskTarget;
    this.flag = becameInactive;
  }
  @Override
  public final void run() {
    // Types 0 to 3 select the audio-sink, bottom-sheet, camera-control and processor cases; any
    // other value treats the target as a preparable source.
    switch (this.taskType) {
      case 0:
        ListenerHolder receiver = (ListenerHolder) this.target;
        boolean skipSilenceEnabled = this.flag;
        AudioSinkListener listener = (AudioSinkListener) receiver.listener;
        String tag = Constants.LOG_TAG;
        listener.onSkipSilenceEnabledChanged(skipSilenceEnabled);
        return;
      case 1:
        BottomSheetPreview.applyNavigationBarVisibility((BottomSheetPreview) this.target, this.flag);
        return;
      case 2:
        ActiveStateTracker receiver2 = (ActiveStateTracker) this.target;
        boolean isActive = this.flag;
        // Only a real change of active state does anything, so repeated posts with the same flag
        // are ignored.
        if (receiver2.active != isActive) {
          receiver2.active = isActive;
          if (isActive) {
            // On becoming active, a refresh deferred while inactive is started once, and the
            // pending flag is cleared so it does not run again.
            if (receiver2.pendingRefresh) {
              CameraControlDelegate control = receiver2.control;
              FutureUtils.propagating(FutureAdapters.getFuture(new ControlTask(control, 11))).addListener(new DeferredTask(receiver2, 15), receiver2.executor);
              receiver2.pendingRefresh = false;
            }
          } else {
            CameraControl.OperationCanceledException error = new CameraControl.OperationCanceledException("The camera control has became inactive.");
            // On becoming inactive, any waiting completer is failed with
            // OperationCanceledException and then dropped, so it is completed only once.
            CompleterState watermark = receiver2.completer;
            if (watermark != null) {
              watermark.setException(error);
              receiver2.completer = null;
            }
          }
        }
        return;
      case 3:
        StatefulProcessor processor = (StatefulProcessor) this.target;
        // The assignment stores the flag before it is tested, so enabled is updated even when no
        // refresh follows. refresh runs only when enabling while state is 4 or 5.
        if ((processor.enabled = this.flag) && (processor.state == 4 || processor.state == 5)) {
          processor.refresh(false);
        }
        return;
      default:
        PreparableSource receiver3 = (PreparableSource) this.target;
        boolean isReady = this.flag;
        PrepareCallback listener2 = receiver3.prepareCallback;
        listener2.getClass();
        listener2.onPrepared(receiver3, isReady);
        return;
    }
  }
}
