package cz.obrirel.common.error

import androidx.annotation.IntDef
import cz.obrirel.podcast.R
import kotlin.math.max
import kotlin.math.min

data class ErrorModel(
    /** Tab that triggered the error, if merging two errors from two different tabs an exception is thrown */
    val tab: Int,
    /** Severity influences the ways the UI behaves after the error occurs */
    var severity: Int = ERROR_SCREEN,
    /** String resource of the warning message */
    var warningTextId: Int = R.string.error_warning_default,
    /** Type of the error */
    var type: Int = GENERAL,
    /** Action that is invoked if user presses retry*/
    var retryAction: (() -> Unit) = { }
) {
    // Counts how many errors were merged into this one
    var mergeCounter = 0

    companion object {
        const val NETWORK: Int = 0
        const val GENERAL: Int = 1

        const val ERROR_SILENT = 0
        const val ERROR_DIALOG = 1
        const val ERROR_SCREEN = 2

        /**
         * Merges two errors from one tab. The result keeps the stronger severity, NETWORK over
         * GENERAL, and the first non-default warning text.
         */
        fun mergeErrors(a: ErrorModel, b: ErrorModel): ErrorModel {
            val sameTabs = a.tab == b.tab
            if (!sameTabs) throw IllegalArgumentException("Merge errors must originate from the same tab")

            val severity = max(a.severity, b.severity)
            // NETWORK is 0, so a network error wins over a general one.
            val type = min(a.type, b.type)
            // Lambdas compare by reference. The same action passed twice runs only once.
            val retryAction = if (a.retryAction == b.retryAction) {
                a.retryAction
            } else {
                {
                    a.retryAction.invoke()
                    b.retryAction.invoke()
                }
            }
            val warningMessage = if (a.warningTextId != R.string.error_warning_default) a.warningTextId else b.warningTextId

            val model = ErrorModel(a.tab, severity, warningMessage, type, retryAction)
            // Two fresh errors give 1. Merging that result with another fresh error gives 2.
            model.mergeCounter = a.mergeCounter + b.mergeCounter + 1

            return model
        }

        @IntDef(ERROR_SILENT, ERROR_DIALOG, ERROR_SCREEN)
        @Retention(AnnotationRetention.SOURCE)
        annotation class ErrorSeverity

        @IntDef(NETWORK, GENERAL)
        @Retention(AnnotationRetention.SOURCE)
        annotation class ErrorType
    }
}
