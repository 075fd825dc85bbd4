package cz.obrirel.stats

/**
 * Configuration object for managing various SZN settings including advertising ID behavior.
 */
data class SznStatsConfig(
  /**
   * Enables or disables the usage of the advertising ID for accurate attribution tracking
   */
  val advertisingIdEnabled: Boolean,
  
  /**
   * Whether a new session id should be requested
   */
  val requestNewSid: Boolean = true
)
