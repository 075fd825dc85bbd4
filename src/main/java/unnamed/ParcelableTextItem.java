/*
 * Carries a string and a count across a Parcel. writeToParcel writes the text first and the count
 * second, and the CREATOR has to read them back in that same order. The no-argument constructor
 * leaves the text null and the count 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableTextItem implements Parcelable {

    public static final Parcelable.Creator<ParcelableTextItem> CREATOR = new ParcelCreators(2);

    public String text;
    public int count;

    public ParcelableTextItem(String text, int count) {
        this.text = text;
        this.count = count;
    }

    @Override
    public final int describeContents() {
        // Returns 0, so the contents are marked as holding no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.text);
        parcel.writeInt(this.count);
    }

    public ParcelableTextItem() {
    }
}
