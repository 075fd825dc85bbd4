/*
 * Describes a simple dialog by three string resource ids for message, title and positive button.
 * Only the ids not equal to UNSET_RES are applied to the AlertDialog.Builder. The instance is
 * Parcelable and stores those three ids as ints.
 */
package cz.obrirel.sbrowser.common.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;

public class OkDialogLiveData implements DialogLiveData {

    /**
     * All instances return this same tag.
     */
    private static final String TAG = "OkDialogLiveData";

    /**
     * Pass this for any part of the dialog that should be left out.
     */
    public static final int UNSET_RES = -1;
    private final int contentResId;
    private final int titleResId;
    private final int positiveResId;

    public OkDialogLiveData(int contentResId,
                            int titleResId,
                            int positiveResId) {
        this.contentResId = contentResId;
        this.titleResId = titleResId;
        this.positiveResId = positiveResId;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public AlertDialog.Builder buildDialog(AlertDialog.Builder builder) {
        // For example, new OkDialogLiveData(msgId, UNSET_RES, okId) sets a message and a button
        // but no title.
        if (contentResId != UNSET_RES) {
            builder.setMessage(contentResId);
        }

        if (titleResId != UNSET_RES) {
            builder.setTitle(titleResId);
        }

        if (positiveResId != UNSET_RES) {
            // With a null listener, tapping the button only dismisses the dialog.
            builder.setPositiveButton(positiveResId, null);
        }

        return builder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (content, title, positive) must match the read order in the Parcel
        // constructor.
        dest.writeInt(this.contentResId);
        dest.writeInt(this.titleResId);
        dest.writeInt(this.positiveResId);
    }

    public OkDialogLiveData(Parcel in) {
        this.contentResId = in.readInt();
        this.titleResId = in.readInt();
        this.positiveResId = in.readInt();
    }

    public static final Parcelable.Creator<OkDialogLiveData> CREATOR = new Parcelable.Creator<OkDialogLiveData>() {
        @Override
        public OkDialogLiveData createFromParcel(Parcel source) {
            return new OkDialogLiveData(source);
        }

        @Override
        public OkDialogLiveData[] newArray(int size) {
            return new OkDialogLiveData[size];
        }
    };
}
