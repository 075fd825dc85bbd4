/*
 * Runs one of two overlay-hiding helpers on Exo2PlayerView.GestureDetectorSimpleOnGestureListener,
 * chosen by the kind given at construction, so one Runnable class can be posted for both the
 * fast-forward and rewind overlay timeouts against the same listener.
 */
package cz.obrirel.exo2.widget;

public final class GestureListenerRunnable implements Runnable {
    public final int kind;
    public final Exo2PlayerView.GestureDetectorSimpleOnGestureListener gestureListener;

    public GestureListenerRunnable(Exo2PlayerView.GestureDetectorSimpleOnGestureListener gestureDetectorSimpleOnGestureListener, int i) {
        this.kind = i;
        this.gestureListener = gestureDetectorSimpleOnGestureListener;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Exo2PlayerView.GestureDetectorSimpleOnGestureListener gestureDetectorSimpleOnGestureListener = this.gestureListener;
        switch (i) {
            case 0:
                Exo2PlayerView.GestureDetectorSimpleOnGestureListener.hideFFwOverlay$lambda$22$lambda$21(gestureDetectorSimpleOnGestureListener);
                return;
            // Kind 0 hides the fast-forward overlay; any other value, not only 1, hides the rewind
            // overlay.
            default:
                Exo2PlayerView.GestureDetectorSimpleOnGestureListener.hideRewOverlay$lambda$19$lambda$18(gestureDetectorSimpleOnGestureListener);
                return;
        }
    }
}
