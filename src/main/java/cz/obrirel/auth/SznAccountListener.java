package cz.obrirel.auth;

import android.os.Bundle;

/**
 * Receives the result of a login started with SznAccountManager.login, see
 * SznLoginResultHelper.handleResult.
 */
public interface SznAccountListener {
    void onUserLoggedIn(SznUser user, Bundle loginExtras);

    void onLoginError(String errorMessage, Bundle loginExtras);

    void onCancel();
}
