/*
 * Extends PreCachingLayoutManager so that the saved state also carries the first visible item
 * position and its top offset, wrapped together with the parent state in PositionState. On restore
 * the parent state is unwrapped, and the scroll is posted to recyclerView, which must be assigned
 * for the position to be reapplied.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.recycler.PreCachingLayoutManager

/**
 * Layout manager that saves and restores the first visible position together with its offset.
 */
class ContentLayoutManager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                           defStyleRes: Int = 0) : PreCachingLayoutManager(context) {

    /**
     * While null, a restore brings back only the parent state and no scroll position.
     */
    var recyclerView: RecyclerView? = null

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is PositionState) {
            super.onRestoreInstanceState(state.state)
            // Posting defers the scroll until the view has processed the restored state.
            recyclerView?.post { scrollToPositionWithOffset(state.position, state.offset) }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val parentState = super.onSaveInstanceState()

        val firstVisiblePosition = findFirstVisibleItemPosition()
        // Top of the first visible view relative to the list, e.g. an item scrolled 40 px past the
        // top gives -40; with no visible view it falls back to 0.
        val offset = findViewByPosition(firstVisiblePosition)?.top ?: 0

        // When the parent saves nothing, null is returned and no position is kept.
        return parentState?.let { PositionState(it, firstVisiblePosition, offset) }
                ?: parentState
    }

    class PositionState(val state: Parcelable, val position: Int, val offset: Int) : Parcelable {

        override fun describeContents() = 0

        /**
         * The write order of state, position and offset must match the read order in
         * createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(state, flags)
            dest.writeInt(position)
            dest.writeInt(offset)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PositionState> = object : Parcelable.Creator<PositionState> {
                override fun createFromParcel(parcel: Parcel) =
                        PositionState(
                                parcel.readParcelable<Parcelable>(PositionState::class.java.classLoader)!!,
                                parcel.readInt(),
                                parcel.readInt())

                override fun newArray(size: Int) = arrayOfNulls<PositionState>(size)
            }
        }
    }
}
