package unnamed

/**
 * Three loosely typed values: the home page's response flags (status, successful, redirect), a
 * find-in-page result or a batch-open request. It is Kotlin's Triple; Java callers use kotlin.Triple.
 */
typealias FlagTriple = Triple<Any?, Any?, Any?>
