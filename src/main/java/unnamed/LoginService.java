package unnamed;

import android.content.Context;

/**
 * Interface for services that provide login functionality.
 */
public interface LoginService {

    /**
     * Initializes the login service with the given context and key.
     *
     * @param context The context in which the login service is initialized.
     * @param platformKey The key passed on initialization.
     * @return true if the initialization was successful, false otherwise.
     */
    boolean initWithContext(Context context, String platformKey);

    /**
     * Performs a login operation with the given credentials.
     *
     * @param username The username for the login operation.
     * @param password The password for the login operation.
     * @throws Exception if an error occurs during the login operation.
     */
    void login(String username, String password) throws Exception;

    /**
     * Retrieves the currently logged in user, if any.
     *
     * @return The logged in user.
     */
    b35 getUser();
}
