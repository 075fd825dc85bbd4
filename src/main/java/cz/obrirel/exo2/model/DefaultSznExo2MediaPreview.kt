/*
 * Parcelable holder for a preview's duration in milliseconds and its mutable playback state, which
 * starts at INIT. Each enum constant has a matching boolean check. A parcel stores the duration
 * followed by the state's name.
 */
package cz.obrirel.exo2.model

import android.os.Parcel
import android.os.Parcelable

data class DefaultSznExo2MediaPreview(
    var durationMs: Long,
    var state: DefaultSznExo2MediaPreviewState = DefaultSznExo2MediaPreviewState.INIT
) : Parcelable {

    enum class DefaultSznExo2MediaPreviewState {
        INIT,
        STARTED,
        PAUSED,
        FINISHED;

        val isInit: Boolean
            get() {
                return this == INIT
            }

        val isStarted: Boolean
            get() {
                return this == STARTED
            }

        val isPaused: Boolean
            get() {
                return this == PAUSED
            }

        val isFinished: Boolean
            get() {
                return this == FINISHED
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(durationMs)
        // The state is written by name, not by ordinal, so renaming a constant breaks parcels that
        // were already written. On read, a missing string fails the !! check and an unknown name
        // makes valueOf throw.
        dest.writeString(state.name)
    }

    companion object CREATOR : Parcelable.Creator<DefaultSznExo2MediaPreview> {
        /**
         * Reads the long and then the name, matching the order in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): DefaultSznExo2MediaPreview =
            DefaultSznExo2MediaPreview(
                parcel.readLong(),
                DefaultSznExo2MediaPreviewState.valueOf(parcel.readString()!!)
            )

        override fun newArray(size: Int): Array<DefaultSznExo2MediaPreview?> {
            return arrayOfNulls(size)
        }
    }
}
