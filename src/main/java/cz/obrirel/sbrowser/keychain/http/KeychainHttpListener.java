/*
 * Callbacks from the saved-credentials popup for choosing an entry or deleting one.
 */
package cz.obrirel.sbrowser.keychain.http;

import cz.obrirel.sbrowser.model.Pwd;

public interface KeychainHttpListener {
    void onPassClick(Pwd pass);
    void onPassRemoveClick(Pwd pass);
}
