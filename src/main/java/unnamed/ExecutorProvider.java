/*
 * Supplies one of two objects, picked by kind. One is a wrapper around a new single-thread
 * executor. The other is a scheduling configuration that pairs a clock provider with a map from
 * each task priority to two millisecond values and a set of flags. Every call to get builds a
 * fresh object.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ExecutorProvider implements ValueProvider {
  public final int kind;

  public ExecutorProvider(int kind) {
    this.kind = kind;
  }

  // Kind 0 supplies a single-thread executor, any other kind the per-priority scheduling configuration.
  @Override
  public final Object get() {
      switch (kind) {
          case 0:
              return new ExecutorWrapper(Executors.newSingleThreadExecutor(), 2);

          default:
              ClockProvider policy = new ClockProvider(15);
              HashMap hashMap = new HashMap();
              Set<SchedulingFlag> flags = Collections.EMPTY_SET;
              if (flags == null) {
                  throw new NullPointerException("Null flags");
              }
              // DEFAULT gets 30000 ms (30 s) and one day (86400000 ms) as its first two arguments,
              // with no flags.
              PriorityConfig executionConfig = new PriorityConfig(30000L, TimeUnit.DAYS.toMillis(1L), flags);
              hashMap.put(TaskPriority.DEFAULT, executionConfig);
              if (flags == null) {
                  throw new NullPointerException("Null flags");
              }
              // HIGHEST gets 1000 ms and one day, also with no flags.
              PriorityConfig executionConfig2 = new PriorityConfig(1000L, TimeUnit.DAYS.toMillis(1L), flags);
              hashMap.put(TaskPriority.HIGHEST, executionConfig2);
              if (flags == null) {
                  throw new NullPointerException("Null flags");
              }
              Set<SchedulingFlag> flags2 = Collections.unmodifiableSet(new HashSet(Arrays.asList(new SchedulingFlag[]{SchedulingFlag.DEVICE_IDLE})));
              if (flags2 == null) {
                  throw new NullPointerException("Null flags");
              }
              // VERY_LOW gets one day for both values and carries the DEVICE_IDLE flag.
              PriorityConfig executionConfig3 = new PriorityConfig(TimeUnit.DAYS.toMillis(1L), TimeUnit.DAYS.toMillis(1L), flags2);
              hashMap.put(TaskPriority.VERY_LOW, executionConfig3);
              // Every TaskPriority constant must have an entry here; a new constant left
              // unconfigured makes get throw IllegalStateException.
              if (!hashMap.keySet().containsAll(Arrays.asList(TaskPriority.values()))) {
                  throw new IllegalStateException("Not all priorities have been configured");
              }
              HashMap hashMap2 = new HashMap();

              return new SchedulingConfig(policy, hashMap);
      }
  }
}
