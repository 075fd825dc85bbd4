/*
 * Turns a JSON reply into one of three response kinds, chosen by its "state" field, and holds the
 * fields they share so they survive Android parceling. initFromResponse picks the Kill, Info or
 * Run constructor, and these fill the package-visible fields directly, using initActions for the
 * action list. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them, and subclasses append their own fields after calling the super versions.
 */
package cz.obrirel.killswitch.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractResponse implements Parcelable {

    private static final String RUN_STATE = "run";
    private static final String INFO_STATE = "info";
    private static final String KILL_STATE = "kill";
    static final String KEY_ACTIONS = "actions";
    static final String KEY_MESSAGE = "message";
    static final String KEY_RULE_ID = "rule_id";
    static final String KEY_TITLE = "title";
    static final String KEY_TTL = "ttl";
    static final String KEY_SHOW_EVERY = "show_every";
    private static final String STATE = "state";

    List<Action> mActions;
    String mMessage;
    int mRuleId;
    String mTitle;
    long mTtl;

    /**
     * A null array gives an empty list, never null; elements that are not JSON objects or fail to
     * parse are skipped after printing a stack trace, so the list can be shorter than the array.
     */
    public static List<Action> initActions(final JSONArray array) {
        List<Action> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    result.add(new Action((JSONObject) array.get(i)));
                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static AbstractResponse initFromResponse(final JSONObject json) {
        // optString gives an empty string when "state" is missing, which reaches the default
        // branch and throws.
        String state = json.optString(STATE);
        switch (state) {
            case KILL_STATE:
                return new Kill(json);
            case INFO_STATE:
                return new Info(json);
            case RUN_STATE:
                return new Run(json);
            default:
                throw new RuntimeException("Uknown state in response: " + json.toString());
        }
    }

    public AbstractResponse() {
        mActions = new ArrayList<>();
    }

    public List<Action> getActions() {
        return mActions;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) { mTitle = title; }


    /**
     * ttl is kept in seconds, so a ttl of 30 returns 30000.
     */
    public long getTtlInMillis() {
        return mTtl * 1000;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mActions);
        dest.writeString(mMessage);
        dest.writeInt(mRuleId);
        dest.writeString(mTitle);
        dest.writeLong(mTtl);
    }

    public AbstractResponse(Parcel in) {
        mActions = new ArrayList<>();
        in.readTypedList(mActions, Action.CREATOR);
        this.mMessage = in.readString();
        this.mRuleId = in.readInt();
        this.mTitle = in.readString();
        this.mTtl = in.readLong();
    }
}
