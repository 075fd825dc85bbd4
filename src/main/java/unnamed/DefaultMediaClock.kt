/*
 * Holds a standalone clock and at most one renderer-supplied clock, and routes position,
 * playback-parameter and flag queries between them. onRendererEnabled adopts a renderer's clock
 * and seeds it with the standalone clock's current parameters. s writes to the renderer clock
 * first and copies its reported parameters into the standalone clock, while u and t read from
 * whichever clock useStandaloneClock selects.
 */
package unnamed

import android.content.Context
import androidx.media3.exoplayer.ExoPlaybackException

class DefaultMediaClock : nt6 {
  companion object {
    @JvmField
    val SCHEMA_NAMESPACES =
      arrayOf(
        "http://www.w3.org/2001/XMLSchema-instance",
        "http://www.w3.org/XML/1998/namespace"
      )
    private const val DEFAULT_POOL_SIZE = 16

    @JvmField
    val DEFAULT_POOL = qbb(DEFAULT_POOL_SIZE)
  }

  @JvmField
  var useStandaloneClock = false

  @JvmField
  val standaloneClock: Any?

  @JvmField
  val clockSource: Any?
  @JvmField
  var isDirty = false

  @JvmField
  var rendererClock: Any? = null
  @JvmField
  var rendererSource: Any? = null

  /**
   * Wraps clock in gy6 and makes the standalone clock the one that u and t read.
   */
  constructor(source: nk3, clock: gua) {
    clockSource = source
    standaloneClock = gy6(clock)
    useStandaloneClock = true
  }

  constructor(context: Context, source: ztb) {
    standaloneClock = context.applicationContext
    clockSource = source
    rendererClock = gua.a
  }

  constructor(builder: m7c) {
    val hasExplicitPlaybackParameters = builder.a
    val standaloneClock = builder.b
    val clockSource = builder.c
    var clockDisposable = builder.e

    // When builder.e is absent, a dn2 is built from builder.f (false if null), builder.g and
    // builder.d, with DEFAULT_POOL used when builder.d is null.
    if (clockDisposable == null) {
      var provider = builder.f
      if (provider == null) {
        if (clockDisposable !is dn2) {
          clockDisposable = null
        }
        provider = clockDisposable?.a
      }
      val isEnabled = provider ?: false
      val isGapless = builder.g

      val pool =
        builder.d ?: DEFAULT_POOL
      clockDisposable = dn2(isEnabled, isGapless, pool)
    }

    val playbackParameters = builder.i
    useStandaloneClock = hasExplicitPlaybackParameters
    this.standaloneClock = standaloneClock
    this.clockSource = clockSource
    rendererSource = clockDisposable
    rendererClock = playbackParameters
    isDirty = builder.h
  }

  /**
   * Notifies the media clock that a renderer has been enabled.
   *
   * @param renderer The renderer that has been enabled.
   * @throws ExoPlaybackException If the provided renderer provides a conflicting clock.
   */
  @Throws(ExoPlaybackException::class)
  fun onRendererEnabled(renderer: z89) {
    val mediaClock = renderer.k()
    // Enabling the same clock again is ignored. A different clock while one is already held throws
    // an ExoPlaybackException of TYPE_UNEXPECTED that wraps an IllegalStateException.
    if (mediaClock != null && mediaClock !== rendererClock as nt6?) {
      if (rendererClock != null) {
        val exception =
          IllegalStateException("Multiple renderer media clocks enabled.")
        throw ExoPlaybackException(
          ExoPlaybackException.TYPE_UNEXPECTED,
          exception,
          1000
        )
      }

      rendererClock = mediaClock
      rendererSource = renderer
      (mediaClock as qt6).s((standaloneClock as gy6).w as zd8)
    }
  }

  override fun getPlaybackParameters(): zd8 {
    val mediaClock = rendererClock as nt6?
    if (mediaClock != null) {
      return mediaClock.getPlaybackParameters()
    }
    return (standaloneClock as gy6).w as zd8
  }

  override fun s(playbackParameters: zd8) {
    var playbackParametersToSet = playbackParameters
    val mediaClock = rendererClock as nt6?
    if (mediaClock != null) {
      mediaClock.s(playbackParameters)
      // The standalone clock then gets what the renderer clock reports after the update, so it
      // mirrors the renderer's values rather than the requested ones.
      playbackParametersToSet = (rendererClock as nt6).getPlaybackParameters()
    }
    (standaloneClock as gy6).s(playbackParametersToSet)
  }

  override fun u(): Long {
    return if (useStandaloneClock) {
      (standaloneClock as gy6).u()
    } else {
      (rendererClock as nt6).u()
    }
  }

  override fun t(): Boolean {
    // In standalone mode, t always returns false.
    if (useStandaloneClock) {
      standaloneClock as gy6
      return false
    }
    return (rendererClock as nt6).t()
  }
}
