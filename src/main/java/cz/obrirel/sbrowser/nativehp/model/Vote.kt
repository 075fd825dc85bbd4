/*
 * Holds a user's vote and the upvote count, and carries both through an Android Parcel: the string
 * is written before the int, and CREATOR reads them back in that same order.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class Vote(
        val currentUserVote: String,
        val upvoteCount: Int
) : IModel {

    /**
     * True only when currentUserVote exactly equals "UP"; any other value, including a different
     * letter case, gives false.
     */
    val isUserLikeUpvote: Boolean
        get() = VOTE_HAS_UPDATED == currentUserVote

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(currentUserVote)
        dest.writeInt(upvoteCount)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Vote> = object : Parcelable.Creator<Vote> {
            override fun createFromParcel(parcel: Parcel) = Vote(parcel.readString()!!, parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<Vote>(size)
        }

        private const val VOTE_HAS_UPDATED = "UP"
    }
}
