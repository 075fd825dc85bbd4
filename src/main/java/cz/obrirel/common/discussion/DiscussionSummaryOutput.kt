/*
 * Holds one comment-count entry (identifier, status, count), built from a JSON item or passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order: string, int, string. Reordering either side would shift every later read.
 */
package cz.obrirel.common.discussion

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class DiscussionSummaryOutput() : Parcelable {
    var canonicalString: String = ""
    var status: String = ""
    var count: Int = 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(canonicalString)
        writeInt(count)
        writeString(status)
    }

    constructor(parcel: Parcel) : this() {
        // toString turns a null read into the text "null" rather than leaving the field empty.
        canonicalString = parcel.readString().toString()
        count = parcel.readInt()
        status = parcel.readString().toString()
    }

    constructor(jsonObject: JSONObject?) : this() {
        // A null object leaves all three defaults; optString gives "" and optInt 0 for missing
        // keys, matching those defaults.
        jsonObject?.let {
            canonicalString = it.optString("canonicalString")
            count = it.optInt("count")
            status = it.optString("status")
        }
    }

    companion object CREATOR : Parcelable.Creator<DiscussionSummaryOutput> {

        override fun createFromParcel(parcel: Parcel): DiscussionSummaryOutput {
            return DiscussionSummaryOutput(parcel)
        }

        override fun newArray(size: Int): Array<DiscussionSummaryOutput?> {
            return arrayOfNulls(size)
        }
    }
}
