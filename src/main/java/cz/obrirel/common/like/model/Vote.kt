/*
 * Holds a user's vote and an upvote count, built from a JSON object or a Parcel and written back
 * to a Parcel; writing puts the count before the vote ordinal, and the Parcel constructor reads
 * them in that same order.
 */
package cz.obrirel.common.like.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * Wrapper class for vote state
 * @param currentVote is current vote (see @see[CurrentVote]) of User
 * @param upvoteCount represents upvote state of resource
 */
class Vote() : Parcelable {

    var currentVote: CurrentVote = CurrentVote.NONE
    var upvoteCount: Int = 0

    companion object CREATOR : Parcelable.Creator<Vote> {
        override fun createFromParcel(parcel: Parcel): Vote = Vote(parcel)

        override fun newArray(size: Int): Array<Vote?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(upvoteCount)
        writeInt(currentVote.ordinal)
    }

    constructor(parcel: Parcel) : this() {
        upvoteCount = parcel.readInt()
        // The stored ordinal indexes CurrentVote.values(), so reordering the enum changes how
        // parcels decode.
        currentVote = CurrentVote.values()[parcel.readInt()]
    }

    constructor(obj: JSONObject?) : this() {
        obj?.let {
            // Only the exact string UP gives UP; a missing key gives NONE, and a null object keeps
            // NONE and 0.
            currentVote = if (obj.optString("currentUserVote") == CurrentVote.UP.name) {
                CurrentVote.UP
            } else {
                CurrentVote.NONE
            }
            upvoteCount = obj.optInt("upvoteCount")
        }
    }
}
