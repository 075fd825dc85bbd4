/*
 * Receives taps on a credential row and on that row's remove button.
 */
package cz.obrirel.sbrowser.keychain.web;

import cz.obrirel.sbrowser.model.Pwd;

public interface KeychainWebListener {
    void onPassClick(Pwd pwd);
    void onPassRemoveClick(Pwd pwd);
}
