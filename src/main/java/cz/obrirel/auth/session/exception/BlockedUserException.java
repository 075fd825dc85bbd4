/*
 * Signals a blocked account, passing the server's status and message on to SessionException.
 */
package cz.obrirel.auth.session.exception;

/**
 * The account is blocked.
 */
public class BlockedUserException extends SessionException {
    public BlockedUserException(int status, String message) {
        super(status, message);
    }
}
