/*
 * Keeps the base class's retry logic and lets callers set the minimum retry count, passing -1 by
 * default. It does nothing when a load task ends.
 */
package cz.obrirel.exo2.model

import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy

class DefaultSznExo2LoadErrorHandlingPolicy : DefaultLoadErrorHandlingPolicy {

  override fun onLoadTaskConcluded(presetLoadTaskId: Long) {
    // nothing needs to be done
  }

  constructor() : super(DEFAULT_BEHAVIOR_MIN_LOADABLE_RETRY_COUNT)
  constructor(minimumLoadableRetryCount: Int) :
      super(minimumLoadableRetryCount)

  companion object {
    private const val DEFAULT_BEHAVIOR_MIN_LOADABLE_RETRY_COUNT = -1
  }
}
