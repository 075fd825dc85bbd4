/*
 * Numbers the download states used by the offline code and declares small interfaces for receiving
 * a progress percentage or for reading and setting a state.
 */
package cz.obrirel.common.media.offline

import androidx.annotation.IntDef
import androidx.annotation.IntRange

interface IMediaDownloadState {
    companion object {

        const val STATE_ONLINE = 1;
        const val STATE_PENDING = 2;
        const val STATE_DOWNLOADING = 3;
        const val STATE_OFFLINE = 4;
        const val STATE_STOPPED = 5;
        const val STATE_ERROR = 6;

        /**
         * Source retention: lint checks that annotated Int arguments are one of the six constants,
         * and nothing of the annotation remains at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(STATE_ONLINE, STATE_PENDING, STATE_DOWNLOADING, STATE_OFFLINE, STATE_STOPPED, STATE_ERROR)
        annotation class MediaDownloadState
    }

    interface IProgress {
        fun setProgress(@IntRange(from = 0, to = 100) progress: Int)
    }
    interface IState {
        fun getState(): Int
        fun setState(state: Int)
    }

}
