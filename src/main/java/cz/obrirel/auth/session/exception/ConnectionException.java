package cz.obrirel.auth.session.exception;

/**
 * The sign-in server could not be reached.
 */
public class ConnectionException extends Exception {
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
