/*
 * Static Base64 helpers using Android's NO_WRAP mode and UTF-8, plus a lookup from a two-factor
 * account to the signed-in user with the same user id. The Base64 helpers never throw: on failure
 * they log to Analytics and return the input in another form instead.
 */
package cz.obrirel.sbrowser.tfa.core;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.model.TfaAccount;

import java.nio.charset.StandardCharsets;

public final class TfaUtils {

    @NonNull
    public static String decodeFromBase64(@NonNull String message) {

        try {
            byte[] decodedBytes = decodeFromBase64ToBytes(message);

            message = new String(decodedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }

        return message;

    }

    @NonNull
    public static byte[] decodeFromBase64ToBytes(@NonNull String message) {

        byte[] decodedBytes;
        try {
            decodedBytes = Base64.decode(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            // Fallback for text that is not valid Base64: the string's own bytes in the platform
            // default charset, so callers such as SigningHelper.concatSuffix still get an array.
            decodedBytes = message.getBytes();
        }

        return decodedBytes;
    }

    @NonNull
    public static String encodeToBase64(@NonNull String message) {

        try {

            byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
            String encoded =  new String(Base64.encode(bytes, Base64.NO_WRAP), StandardCharsets.UTF_8);

            return encoded;

        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }

        return message;
    }

    @Nullable
    public static SznUser obtainAccountForTfaAccount(@NonNull Context context, @NonNull TfaAccount tfaAccount) {
        // Returns the first account from the two-factor account manager with a matching user id,
        // or null when none matches.
        for (SznUser account : SbrowserAccountManager.getTfaManager(context).getAccounts()) {
            if(tfaAccount.getUserId() == account.getUserId()) {
                return account;
            }
        }
        return null;
    }

    @NonNull
    public static String encodeToBase64(@NonNull byte[] message) {

        String signature;

        try {
            signature = new String(Base64.encode(message, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            // The fallback decodes the bytes with the platform default charset rather than
            // encoding them.
            signature = new String(message);
        }

        return signature;
    }

    private TfaUtils() {}

}
