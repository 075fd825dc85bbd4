/*
 * Task that attaches to a Handler, schedules through a dispatcher, and exposes its timeline and
 * duration.
 */
package unnamed;

import android.os.Handler;

public interface ScheduledTask {
   void attach(Handler handler, AnalyticsEventDispatcher info);

   void schedule(AnalyticsEventDispatcher dispatcher);

   TimelineSource getTimeline();

   long getDuration();
}
