/*
 * ConsentItemList holds ConsentItems parsed from a JSON array and keeps the array's text in raw.
 * Consent uses it for its items and expiration and nests it in its own Parcel.
 */
package cz.obrirel.cmp.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray

class ConsentItemList : Parcelable {

    var items: MutableList<ConsentItem> = arrayListOf()

    var raw: String? = null

    /**
     * A null array leaves items empty and raw null. Entries that are not objects are dropped
     * because optJSONObject returns null for them, so [{...}, 5] gives one item while raw keeps
     * both entries.
     */
    internal constructor(consents: JSONArray?) {
        consents?.let { consentItemsArray ->
            items = (0 until consentItemsArray.length()).mapNotNull { consentItemsArray.optJSONObject(it) }
                .map { ConsentItem(it) }.toMutableList()
            raw = consentItemsArray.toString()
        }
    }

    /**
     * Reads raw and then the typed list, mirroring writeToParcel; the !! throws if a null list was
     * written.
     */
    internal constructor(source: Parcel) {
        raw = source.readString()
        items = source.createTypedArrayList(ConsentItem.CREATOR)!!
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(raw)
        parcel.writeTypedList(items)
    }

    companion object CREATOR : Parcelable.Creator<ConsentItemList> {
        override fun createFromParcel(parcel: Parcel): ConsentItemList {
            return ConsentItemList(parcel)
        }

        override fun newArray(size: Int): Array<ConsentItemList?> {
            return arrayOfNulls(size)
        }
    }
}
