/*
 * Holds two static helpers: one gives the MD5 hex digest of a string's UTF-8 bytes, and one splits
 * an account name into user and domain parts.
 */
package cz.obrirel.auth.utils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SznUtils {
    private static final String LOGTAG = "SznUtils";

    public static String strToMD5(String str) {
        byte[] bytesOfMessage = str.getBytes(StandardCharsets.UTF_8);
        if (bytesOfMessage == null)
            return null;

        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytesOfMessage, 0, bytesOfMessage.length);
            digest = md.digest();

        } catch (NoSuchAlgorithmException exc) {
            Log.e(LOGTAG, "Error in MD5: " + exc.toString());
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead of
            // "ffffffff". A value below 16, such as 10, gives "a" and gets a leading zero, so each
            // byte yields two characters and the 16-byte digest yields 32.
            String val = Integer.toHexString(b & 0xFF);
            if (val.length() == 1)
                sb.append('0');

            sb.append(val);
        }

        return sb.toString();
    }

    /**
     * Splits an account name at its last '@' into the user name and the domain; a name without
     * '@' has an empty domain.
     */
    public static String[] parseUsernameAndDomain(String accountName) {
        int at = accountName.lastIndexOf('@');
        if (at < 0) {
            return new String[]{accountName, ""};
        }
        // The last '@' decides the split, so "a@b@c" gives ["a@b", "c"] and "user@" gives an empty
        // domain.
        return new String[]{accountName.substring(0, at), accountName.substring(at + 1)};
    }
}
