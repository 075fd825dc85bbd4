/*
 * Response of the "kill" state that carries only the shared fields and writes nothing to the
 * parcel beyond what AbstractResponse writes.
 */
package cz.obrirel.killswitch.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Kill extends AbstractResponse {

    public Kill(final JSONObject json) {
        // Missing keys fall back to empty strings or 0, and a missing actions array gives an empty
        // list.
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

    private Kill(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Kill> CREATOR = new Parcelable.Creator<Kill>() {
        @Override
        public Kill createFromParcel(Parcel source) {
            return new Kill(source);
        }

        @Override
        public Kill[] newArray(int size) {
            return new Kill[size];
        }
    };
}
