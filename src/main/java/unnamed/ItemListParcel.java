/*
 * Parcelable pair of an int and a list, written as one object whose field 1 is the int and field 2
 * the list.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ItemListParcel extends ParcelBase {
    public static final Parcelable.Creator<ItemListParcel> CREATOR = new ItemListCreator(4);
    public final int non;
    public List items;

    public ItemListParcel(int non, List items) {
        super(0);
        this.non = non;
        this.items = items;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.non);
        ParcelWriter.writeList(parcel, 2, this.items);
        // finishObject takes the start position that beginObject returned, so the two calls must
        // pair around the field writes.
        ParcelWriter.finishObject(parcel, start);
    }
}
