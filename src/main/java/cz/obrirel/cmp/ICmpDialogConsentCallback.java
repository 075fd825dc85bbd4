package cz.obrirel.cmp;

/**
 * What the consent page in CmpWebView reports back.
 */
public interface ICmpDialogConsentCallback {
    void closeDialog(boolean consetAgreed);

    void errorDialog(int errorCode, String errorMessage);

    void onConsentSuccess(String url, String data);

    void showDialog(String url);

    boolean shouldOverrideUrlLoading(String url);
}
