/*
 * Describes a dialog that has only a tag and leaves the builder it is given unchanged. It is
 * Parcelable, and the tag is the only state it writes and restores.
 */
package cz.obrirel.sbrowser.common.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;

public class CustomEmptyDialogLiveData implements DialogLiveData {

    private final String tag;

    public CustomEmptyDialogLiveData(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public AlertDialog.Builder buildDialog(AlertDialog.Builder builder) {
        // Returns the builder as passed, so the dialog's title, message and buttons come entirely
        // from whatever the caller already set on it.
        return builder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
    }

    /**
     * Reads back the single string that writeToParcel wrote; the two methods must stay in step.
     */
    public CustomEmptyDialogLiveData(Parcel in) {
        this.tag = in.readString();
    }

    /**
     * Parcelable requires this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CustomEmptyDialogLiveData> CREATOR = new Parcelable.Creator<CustomEmptyDialogLiveData>() {
        @Override
        public CustomEmptyDialogLiveData createFromParcel(Parcel source) {
            return new CustomEmptyDialogLiveData(source);
        }

        @Override
        public CustomEmptyDialogLiveData[] newArray(int size) {
            return new CustomEmptyDialogLiveData[size];
        }
    };
}
