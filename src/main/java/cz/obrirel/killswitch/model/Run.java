/*
 * Builds the run response from JSON, where a missing key keeps the opt method's default (a missing
 * ttl gives 0). It is rebuilt from a parcel through the base class, and CREATOR is the entry point
 * Parcel uses for that.
 */
package cz.obrirel.killswitch.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The "run" state: the app may run on; only the base fields (chiefly ttl) are read.
 */
public class Run extends AbstractResponse {

    public Run(final JSONObject json) {
        mActions = initActions(json.optJSONArray(KEY_ACTIONS));
        mMessage = json.optString(KEY_MESSAGE);
        mRuleId = json.optInt(KEY_RULE_ID);
        mTitle = json.optString(KEY_TITLE);
        mTtl = json.optLong(KEY_TTL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Run adds no fields of its own, so the base constructor reads everything back from the
     * parcel.
     */
    private Run(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Run> CREATOR = new Parcelable.Creator<Run>() {
        @Override
        public Run createFromParcel(Parcel source) {
            return new Run(source);
        }

        @Override
        public Run[] newArray(int size) {
            return new Run[size];
        }
    };
}
