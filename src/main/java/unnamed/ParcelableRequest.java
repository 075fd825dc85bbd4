/*
 * Immutable, parcelable bundle of request settings: two required option objects, a tag, two flags,
 * a count and two optional option blocks. Equality and hashing cover all eight fields.
 * writeToParcel lays the fields out as numbered entries inside a header, and CREATOR is built as
 * CreatorFactory(19).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ParcelableRequest extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableRequest> CREATOR = new CreatorFactory(19);
    public final int count;
    public final FlaggedBlob extras;
    public final boolean flag;
    public final boolean enabled;
    public final PrimaryOptions primary;
    public final RequestOptions options;
    public final String tag;
    public final SecondaryOptions secondary;

    public ParcelableRequest(PrimaryOptions primary, SecondaryOptions secondary, String tag, boolean flag, int count, FlaggedBlob extras, RequestOptions options, boolean enabled) {
        super(0);
        // Only primary and secondary are required to be non-null; tag is stored unchecked.
        Requires.nonNull(primary);
        this.primary = primary;
        Requires.nonNull(secondary);
        this.secondary = secondary;
        this.tag = tag;
        this.flag = flag;
        this.count = count;
        // Missing option blocks fall back to empty defaults
        this.extras = extras == null ? new FlaggedBlob(false, null, null) : extras;
        this.options = options == null ? new RequestOptions(null, false) : options;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ParcelableRequest)) {
            return false;
        }
        ParcelableRequest parcelableRequest = (ParcelableRequest) obj;
        return ObjectEquality.equal(this.primary, parcelableRequest.primary) && ObjectEquality.equal(this.secondary, parcelableRequest.secondary) && ObjectEquality.equal(this.extras, parcelableRequest.extras) && ObjectEquality.equal(this.options, parcelableRequest.options) && ObjectEquality.equal(this.tag, parcelableRequest.tag) && this.flag == parcelableRequest.flag && this.count == parcelableRequest.count && this.enabled == parcelableRequest.enabled;
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the eight fields that equals compares, with the booleans and count boxed
        // for Arrays.hashCode.
        return Arrays.hashCode(new Object[]{this.primary, this.secondary, this.extras, this.options, this.tag, Boolean.valueOf(this.flag), Integer.valueOf(this.count), Boolean.valueOf(this.enabled)});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned q must be passed to finishHeader after every field has been written.
        int q = ParcelWriter.beginHeader(parcel, 20293);
        // Field ids 1 to 8 run primary, secondary, tag, flag, count, extras, options, enabled, and
        // any reader must use the same ids.
        ParcelWriter.writeParcelable(parcel, 1, this.primary, flags);
        ParcelWriter.writeParcelable(parcel, 2, this.secondary, flags);
        ParcelWriter.writeString(parcel, 3, this.tag);
        // Each primitive is preceded by writeFieldHeader with its id and the value 4, then written
        // as an int, with booleans written as 1 or 0.
        ParcelWriter.writeFieldHeader(parcel, 4, 4);
        parcel.writeInt(this.flag ? 1 : 0);
        ParcelWriter.writeFieldHeader(parcel, 5, 4);
        parcel.writeInt(this.count);
        ParcelWriter.writeParcelable(parcel, 6, this.extras, flags);
        ParcelWriter.writeParcelable(parcel, 7, this.options, flags);
        ParcelWriter.writeFieldHeader(parcel, 8, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.finishHeader(parcel, q);
    }
}
