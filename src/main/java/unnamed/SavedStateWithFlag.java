/*
 * Saved view state that appends one boolean to its parent's parcel data, stored as the int 1 or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateWithFlag extends SavedStateBase {
    public static final Parcelable.Creator<SavedStateWithFlag> CREATOR = new SavedStateCreator(4);
    public boolean flag;

    public SavedStateWithFlag(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        if (loader == null) {
            SavedStateWithFlag.class.getClassLoader();
        }
        // Read after the parent constructor has consumed its fields, matching the order in
        // writeToParcel; any value other than 1 reads as false.
        this.flag = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.flag ? 1 : 0);
    }

    /**
     * The flag starts false when the state is built from a superstate.
     */
    public SavedStateWithFlag(Parcelable parcelable) {
        super(parcelable);
    }
}
