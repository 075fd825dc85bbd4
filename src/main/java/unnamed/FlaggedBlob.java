/*
 * A parcelable value of a boolean, a byte array and a string, compared and hashed by content.
 * writeToParcel writes the three values as numbered fields 1, 2 and 3 inside an object that
 * finishObject closes. CREATOR is built by IndexedParcelCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

public final class FlaggedBlob extends ParcelableBase {
    public static final Parcelable.Creator<FlaggedBlob> CREATOR = new IndexedParcelCreator(23);
    public final boolean flag;
    public final byte[] data;
    public final String text;

    public FlaggedBlob(boolean flag, byte[] data, String text) {
        super(0);
        // When the flag is set, both the bytes and the text are required.
        if (flag) {
            Preconditions2.checkNotNull(data);
            Preconditions2.checkNotNull(text);
        }
        this.flag = flag;
        this.data = data;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlaggedBlob)) {
            return false;
        }
        FlaggedBlob other = (FlaggedBlob) obj;
        // Arrays.equals compares byte contents, so two instances holding separate arrays with the
        // same bytes are equal, and null data matches only null data.
        return this.flag == other.flag && Arrays.equals(this.data, other.data) && Objects.equals(this.text, other.text);
    }

    @Override
    public final int hashCode() {
        // Uses the same three values as equals, with array contents hashed by value, so equal
        // instances always produce equal hashes.
        return Arrays.hashCode(this.data) + Objects.hash(Boolean.valueOf(this.flag), this.text) * 31;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        // The flag is stored as the int 1 or 0 right after its field header.
        parcel.writeInt(this.flag ? 1 : 0);
        ParcelWriter.writeByteArray(parcel, 2, this.data);
        ParcelWriter.writeString(parcel, 3, this.text);
        ParcelWriter.finishObject(parcel, header);
    }
}
