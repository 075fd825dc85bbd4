/*
 * Declares what a device-pairing controller can ask its view to show: progress, recoverable and
 * fatal errors, phone and code verification, and the intro and outro screens.
 */
package cz.obrirel.sbrowser.tfa;

import androidx.annotation.StringRes;

public interface PairDeviceControllerCallback {

    void showProgress(boolean show);

    void showError(@StringRes int errorResourceId);

    void showPhoneVerification(String phoneNumber);

    void showCodeVerification(String phone, int maxAttemptsRemaining);

    void showFatalError(Exception e);

    void showIntro(boolean isAddingNextDevice);

    void showOutro(boolean isAddingNextDevice, String accountName);

}
