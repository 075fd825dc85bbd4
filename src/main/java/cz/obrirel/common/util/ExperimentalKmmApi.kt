package cz.obrirel.common.util

/**
 * Indicates experimental KMM APIs which are subject to change at any time.
 */
@RequiresOptIn(
    message = "This is an experimental API and it may be changed in the future without notice.",
    level = RequiresOptIn.Level.WARNING
)
/**
 * BINARY retention keeps the marker in compiled classes, so opt-in checks still apply to callers
 * in other modules.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.CONSTRUCTOR
)
annotation class ExperimentalKmmApi
