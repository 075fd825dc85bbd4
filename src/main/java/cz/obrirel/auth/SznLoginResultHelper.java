package cz.obrirel.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cz.obrirel.auth.app.SznAccountActivity;
import cz.obrirel.auth.exception.SznInvalidStateException;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper class providing simple handling of activity result from login activity and listener callback
 * <p>
 * Handled results:
 * - login error
 * - cancel
 * - success
 */
public class SznLoginResultHelper {

    /**
     * Handle activity result
     *
     * @param requestCode requestCode passed to onActivityResult
     * @param resultCode  resultCode passed to onActivityResult
     * @param data        data passed to onActivityResult
     * @param callback    callback on which will be called the right method with obtained data
     * @return true if the result was handled by this method
     */
    public static boolean handleResult(int requestCode, int resultCode, @Nullable Intent data, @NotNull SznAccountListener callback) {

        // The logger may be null. Then every invalid state below is dropped silently, and only the
        // false return reports it.
        @Nullable ISznAuthorizationLogger logger = SznAccountManager.Companion.getLogger();

        // Only login (0) and forced login (2) requests are handled here
        if (requestCode != 0 && requestCode != 2) {
            if (logger != null) {
                SznInvalidStateException exception = new SznInvalidStateException(String.format(Locale.ENGLISH, "Handling activity result, which is not login (%d)!", requestCode));
                logger.logInvalidState(exception);
            }
            return false;
        }

        // Returns true only when exactly one callback method ran. Every false return leaves the
        // callback uncalled.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                if (logger != null) {
                    SznInvalidStateException exception = new SznInvalidStateException("Login intent data is null!");
                    logger.logInvalidState(exception);
                }
                return false;
            }
            Bundle bundle = data.getExtras();
            if(bundle == null) {
                if (logger != null) {
                    SznInvalidStateException exception = new SznInvalidStateException("Login result data is null!");
                    logger.logInvalidState(exception);
                }
                return false;
            }
            // Success needs extras holding a "sznUser" parcelable. The "sznLoginExtras" bundle may
            // be absent and is passed on as null.
            SznUser result = bundle.getParcelable("sznUser");
            if (result != null) {
                callback.onUserLoggedIn(result, bundle.getBundle("sznLoginExtras"));
                return true;
            } else {
                // Lists the keys that were present, to show what the result carried instead.
                String errorMessage = "Login result doesn't contain user!! Keys: " + bundle.keySet().toString();
                if (logger != null) {
                    SznInvalidStateException exception = new SznInvalidStateException(errorMessage);
                    logger.logInvalidState(exception);
                }
                return false;
            }
        } else if (resultCode == SznAccountActivity.RESULT_ERROR) {
            // Login error result
            if (data == null) {
                if (logger != null) {
                    SznInvalidStateException exception = new SznInvalidStateException("Login intent data is null!");
                    logger.logInvalidState(exception);
                }
                return false;
            }
            Bundle bundle = data.getExtras();
            if(bundle == null) {
                if (logger != null) {
                    SznInvalidStateException exception = new SznInvalidStateException("Login result data is null!");
                    logger.logInvalidState(exception);
                }
                return false;
            }
            // "errorMessage" may be missing, in which case onLoginError gets null.
            callback.onLoginError(bundle.getString("errorMessage"), bundle.getBundle("sznLoginExtras"));
            return true;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        } else {
            // Any other result code is logged and left unhandled.
            if (logger != null) {
                SznInvalidStateException exception = new SznInvalidStateException(String.format(Locale.ENGLISH, "Unknown status of login result: %d", resultCode));
                logger.logInvalidState(exception);
            }
            return false;
        }
    }

}
