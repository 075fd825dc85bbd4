package cz.obrirel.auth.app;

/**
 * Controls the flow between fragments in Seznam Authorization library
 */
public interface IUiFlowController {
    /**
     * Show account list
     * @param scopes - the list of scopes
     */
    void showAccountList(String scopes);

    /**
     * Show login form
     *
     * @param username - username to fill in (might be null if adding new account)
     * @param scopes - the list of scopes
     */
    void showLoginForm(String username, String scopes);
}
