/*
 * Turns the JSON from getUserInfo into an immutable value with a login flag, an email and a second
 * flag. parse gives null, after logging, when the string is not a JSON object. Absent keys fall
 * back to false or the empty string.
 */
package cz.obrirel.sbrowser.homepage.api;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;

import org.json.JSONObject;

/**
 * Frontend helper class for storage of User information used in HP API.
 *
 * There is a defined method <code>getUserInfo</code>
 */
public class HhpUserInfo {

    public final boolean isLogged;
    public final String email;
    public final boolean hasSeznamEmail;

    /**
     * The fallbacks false and "" are passed to the Utils readers for the "logged", "email" and
     * "hasSeznamEmail" keys.
     */
    public static HhpUserInfo parse(String jsonInfo) {
        HhpUserInfo userInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonInfo);
            boolean aIsLogged = Utils.getJsonBoolean(jsonObj, "logged", false);
            String aEmail = Utils.getJsonString(jsonObj, "email", "");
            boolean aHasSeznamEmail = Utils.getJsonBoolean(jsonObj, "hasSeznamEmail", false);
            userInfo = new HhpUserInfo(aIsLogged, aEmail, aHasSeznamEmail);
        } catch (Exception ex) {
            Analytics.logNonFatalException(ex);
        }
        return userInfo;
    }

    /**
     * Private, so instances come only from parse.
     */
    private HhpUserInfo(boolean aIsLogged, String aEmail, boolean aHasSeznamEmail) {
        isLogged = aIsLogged;
        email = aEmail;
        hasSeznamEmail = aHasSeznamEmail;
    }

}
