/*
 * Holds an opened session as immutable public fields: the user name and domain, the server's user
 * id and session id, and the password hash used to sign in.
 */
package cz.obrirel.auth.session;

/**
 * A session the sign-in server opened for a user.
 */
public class UserSession {
    public final String username;
    public final String domain;
    public final int userId;
    public final String passwdHash;
    public final String sessionId;

    public UserSession(String username, String domain, int userId, String passwdHash, String sessionId) {
        this.username = username;
        this.domain = domain;
        this.userId = userId;
        this.passwdHash = passwdHash;
        this.sessionId = sessionId;
    }
}
