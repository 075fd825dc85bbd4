/*
 * Signals wrong credentials, passing the server's status and message on to SessionException.
 */
package cz.obrirel.auth.session.exception;

/**
 * Wrong name or password.
 */
public class BadLoginException extends SessionException {
    public BadLoginException(int status, String message) {
        super(status, message);
    }
}
