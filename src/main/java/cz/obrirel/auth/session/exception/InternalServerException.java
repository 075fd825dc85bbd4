package cz.obrirel.auth.session.exception;

/**
 * The sign-in server failed (a 5xx status).
 */
public class InternalServerException extends SessionException {
    public InternalServerException(int status, String message) {
        super(status, message);
    }
}
