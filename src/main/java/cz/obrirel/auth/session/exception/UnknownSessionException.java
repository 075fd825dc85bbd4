package cz.obrirel.auth.session.exception;

/**
 * The sign-in server refused the session for a reason this client does not know.
 */
public class UnknownSessionException extends SessionException {
    public UnknownSessionException(int status, String message) {
        super(status, message);
    }
}
