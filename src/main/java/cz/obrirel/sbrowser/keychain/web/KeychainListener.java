/*
 * Callbacks that keychain code uses to report a saved password or a "never" choice, or to request
 * an HTTP warning dialog.
 */
package cz.obrirel.sbrowser.keychain.web;

import cz.obrirel.sbrowser.ssl.SslErrorActionListener;

public interface KeychainListener {
    void onKeychainPasswordAdded();
    void onKeychainNever();
    void showHttpWarningDialog(SslErrorActionListener listener);
}
