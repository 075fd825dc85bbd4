/*
 * Parcelable holding a single string, text; equality and hashCode depend only on it, and CREATOR
 * comes from ParcelCreators(12).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class TextParcelable extends SafeParcelBase {

    public static final Parcelable.Creator<TextParcelable> CREATOR;

    static {
        CREATOR = new ParcelCreators(12);
    }

    public TextParcelable(final String text) {
        super(0);
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TextParcelable)) {
            return false;
        }
        final TextParcelable that = (TextParcelable) other;
        return ValueChecks.equal(text, that.text);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode over one element gives 31 + text.hashCode(), or 31 when text is null.
        return Arrays.hashCode(new Object[]{this.text});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The text is written as field 2 between beginHeader and finishHeader, and finishHeader is
        // given the value that beginHeader returned.
        final int header = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.text);
        ParcelWriter.finishHeader(parcel, header);
    }

    public final String text;
}
