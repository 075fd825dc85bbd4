/*
 * Carries one load-error report and delivers it to two kinds of listener. accept reads
 * loadTaskResult as a SourceEventDispatcher and passes on its window index and media period id.
 * invoke passes loadTaskResult whole, as an AnalyticsEventTime. Both send the same source,
 * context, error and recoverable flag, so loadTaskResult must match the method called or the cast
 * fails.
 */
package unnamed;

import java.io.IOException;

public final class LoadErrorNotifier implements ListenerEvent, ListenerConsumer {
   public final Object loadTaskResult;
   public final MediaModelList source;
   public final PlaybackContext context;
   public final IOException error;
   public final boolean recoverable;

   public LoadErrorNotifier(Object loadTaskResult, MediaModelList source, PlaybackContext context, IOException error, boolean recoverable) {
      this.loadTaskResult = loadTaskResult;
      this.source = source;
      this.context = context;
      this.error = error;
      this.recoverable = recoverable;
   }

   @Override
   public void accept(Object listener) {
      SourceEventDispatcher loadTaskResult = (SourceEventDispatcher)this.loadTaskResult;
      ((SourceEventListener)listener).onLoadError(loadTaskResult.windowIndex, loadTaskResult.mediaPeriodId, this.source, this.context, this.error, this.recoverable);
   }

   @Override
   public void invoke(Object listener) {
      AnalyticsEventTime loadTaskResult = (AnalyticsEventTime)this.loadTaskResult;
      boolean retry = this.recoverable;
      ((AnalyticsEventListener)listener).onLoadError(loadTaskResult, this.source, this.context, this.error, retry);
   }
}
