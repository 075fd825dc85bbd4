/*
 * Wraps a type code and an optional payload so a recycler adapter update can carry a tagged
 * change. The companion defines twelve Int codes, 0 to 11, and the IntDef annotation that
 * restricts the type parameter to them.
 */
package cz.obrirel.common.recycler

import androidx.annotation.IntDef

/**
 * Wrapping class to pass any payload during recycler adapter update
 */
class PayloadModel(
    @PayloadModel.Companion.PayloadType val type: Int,
    val payload: Any? = null,
) {

    companion object {
        const val TTS_HIGHLIGHT = 0
        const val ITEM_SELECTION = 1

        const val BOOKMARK_UPDATE = 2
        const val DIVIDER = 3
        const val DISCUSSION_UPDATE = 4
        const val POLL_VOTE = 5
        const val QUIZ_EVALUATION = 6
        const val SECTIONS_LOADED = 7
        const val CONTENT_UPDATE = 8
        const val ONLINE_UPDATE = 9
        const val UPDATE_VIEW_HOLDER_UI = 10
        const val UPDATE_LIKE = 11

        /**
         * Applies only to value parameters, so lint flags any Int passed as type that is not one
         * of the listed constants.
         */
        @Target(AnnotationTarget.VALUE_PARAMETER)
        @IntDef(
            PayloadModel.TTS_HIGHLIGHT,
            PayloadModel.ITEM_SELECTION,
            PayloadModel.BOOKMARK_UPDATE,
            PayloadModel.DIVIDER,
            PayloadModel.DISCUSSION_UPDATE,
            PayloadModel.POLL_VOTE,
            PayloadModel.QUIZ_EVALUATION,
            PayloadModel.SECTIONS_LOADED,
            PayloadModel.CONTENT_UPDATE,
            PayloadModel.ONLINE_UPDATE,
            PayloadModel.UPDATE_VIEW_HOLDER_UI,
            PayloadModel.UPDATE_LIKE,
        )
        /**
         * With SOURCE retention the check exists only at lint time, and any Int is accepted at
         * runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class PayloadType
    }
}
