/*
 * Counts draw passes by incrementing the N0 counter on the shared AppStartTrace each time the
 * observed view tree draws.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.google.firebase.perf.metrics.AppStartTrace;

public final class AppStartDrawListener implements ViewTreeObserver.OnDrawListener {
   public final AppStartTrace trace;

   public AppStartDrawListener(AppStartTrace trace) {
      this.trace = trace;
   }

   @Override
   public final void onDraw() {
      this.trace.N0++;
   }
}
