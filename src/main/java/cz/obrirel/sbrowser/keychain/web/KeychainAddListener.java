/*
 * Callbacks for a keychain prompt: password added, never, learn more.
 */
package cz.obrirel.sbrowser.keychain.web;

public interface KeychainAddListener {

    void onKeychainPasswordAdded();

    void onKeychainNever();

    void onHttpWarningFindOutMoreClicked(String accessUrl);
}
