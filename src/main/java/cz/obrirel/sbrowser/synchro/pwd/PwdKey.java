/*
 * Builds and parses password keys of the form "user@domain@realm" or "domain@realm", with each
 * part URL-encoded through Utils. create leaves out an empty username together with its "@", and
 * parse reverses this by counting the parts.
 */
package cz.obrirel.sbrowser.synchro.pwd;

import android.text.TextUtils;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;

public class PwdKey {
    public String domain;
    public String username;
    public String realm;

    private PwdKey(String username, String domain, String realm) {
        this.username = username;
        this.domain = domain;
        // A null realm and an empty realm are both stored as "", so a realm is never null.
        this.realm = TextUtils.isEmpty(realm) ? "" : realm;
    }

    public static PwdKey parse(String key) {
        try {
            // The limit -1 keeps trailing empty parts, so "d@" splits into two parts with an empty
            // realm rather than into one part.
            String[] keyParts = key.split("@", -1);
            // Two parts mean there is no username, so it is set to "". Any other part count, or a
            // decoding error, returns null.
            if (keyParts.length == 2) {
                return new PwdKey("", Utils.urlDecode(keyParts[0]), Utils.urlDecode(keyParts[1]));
            } else if (keyParts.length == 3) {
                return new PwdKey(Utils.urlDecode(keyParts[0]), Utils.urlDecode(keyParts[1]), Utils.urlDecode(keyParts[2]));
            }
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
        return null;
    }

    public static String create(String domain, String realm) {
        return create(null, domain, realm);
    }

    public static String create(String username, String domain, String realm) {
        StringBuilder key = new StringBuilder();

        // With no username, the key has two parts. For example, create(null, "d", "r") gives
        // "d@r", and create("u", "d", null) gives "u@d@", because the "@" after the domain is
        // always written.
        if (!TextUtils.isEmpty(username)) {
            key.append(Utils.urlEncode(username));
            key.append('@');
        }

        key.append(Utils.urlEncode(domain));
        key.append('@');

        if (!TextUtils.isEmpty(realm)) {
            key.append(Utils.urlEncode(realm));
        }

        return key.toString();
    }

}
