/*
 * Response of the "info" state that, besides the shared fields, keeps a show-every interval and
 * the full source JSON text, which toJSON hands back.
 */
package cz.obrirel.killswitch.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Info extends AbstractResponse {

    private long mShowEvery;
    private String mJsonString;

    public Info(final JSONObject json) {
        super();
        mActions = initActions(json.optJSONArray(KEY_ACTIONS));
        mMessage = json.optString(KEY_MESSAGE);
        mRuleId = json.optInt(KEY_RULE_ID);
        mTitle = json.optString(KEY_TITLE);
        mTtl = json.optLong(KEY_TTL);
        mShowEvery = json.optLong(KEY_SHOW_EVERY);
        // The JSON is kept as received, so toJSON returns the original reply and not one rebuilt
        // from the fields.
        mJsonString = json.toString();
    }

    /**
     * show_every is in seconds, so 60 becomes 60000; a missing key reads as 0.
     */
    public long getShowEveryInMillis() {
        return mShowEvery * 1000;
    }

    public String toJSON() {
        return mJsonString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, then these two, which is the order the parcel constructor reads
        // them back.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mShowEvery);
        dest.writeString(this.mJsonString);
    }

    public Info(Parcel in) {
        super(in);
        mShowEvery = in.readLong();
        mJsonString = in.readString();
    }

    public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel source) {
            return new Info(source);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
