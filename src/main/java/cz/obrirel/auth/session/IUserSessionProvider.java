package cz.obrirel.auth.session;

import cz.obrirel.auth.session.exception.ConnectionException;
import cz.obrirel.auth.session.exception.DataException;
import cz.obrirel.auth.session.exception.SessionException;

/**
 * Signs a user in with a name and a password hash and gives the session the server opened.
 */
public interface IUserSessionProvider {
    UserSession obtainUserSession(String username, String domain, String passwdHash, String serviceId)
            throws SessionException, DataException, ConnectionException;
}
