/*
 * Holds one action of a response: a label, a type that the TYPE_ constants name, and an optional
 * link, read from JSON or rebuilt from a parcel.
 */
package cz.obrirel.killswitch.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Action implements Parcelable {

    private static final String KEY_LABEL = "label";
    private static final String KEY_TYPE = "type";
    private static final String KEY_LINK = "link";
    public static final String TYPE_DIE = "die";
    public static final String TYPE_CANCEL = "cancel";
    public static final String TYPE_LINK = "link";

    private String mLabel;
    private String mType;
    private String mLink;

    /**
     * A null object leaves all three fields null, while keys missing from a real object become
     * empty strings through optString.
     */
    public Action(final JSONObject json) {
        if (json != null) {
            this.mLabel = json.optString(KEY_LABEL);
            this.mType = json.optString(KEY_TYPE);
            this.mLink = json.optString(KEY_LINK);
        }
    }

    public String getLabel() {
        return mLabel;
    }

    public String getLink() {
        return mLink;
    }

    public String getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLabel);
        dest.writeString(mType);
        dest.writeString(mLink);
    }

    /**
     * Reads label, type and link in the order writeToParcel writes them; changing only one side
     * swaps the fields.
     */
    public Action(Parcel in) {
        this.mLabel = in.readString();
        this.mType = in.readString();
        this.mLink = in.readString();
    }

    /**
     * AbstractResponse's parcel constructor passes this to readTypedList to rebuild each action.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel source) {
            return new Action(source);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
