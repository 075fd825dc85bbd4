package cz.obrirel.cmp;

/**
 * Consent result plus the consent dialog's events.
 */
public interface ICmpCallback extends ICmpConsentCallback, ICmpDialogOverrideUrlLoadingCallback {
    void onCmpDialogShow();

    void onCmpDialogHide(boolean consentAgreed);

    void onCmpDialogShowDisable();

    void onCmpDialogError(int errorCode, String errorMessage);

    default void onCmpDialogMultipleViewsDisable() {
    }

    /** By default the dialog's links open outside the app. */
    @Override
    default boolean shouldOverrideUrlLoading(String url) {
        return false;
    }
}
