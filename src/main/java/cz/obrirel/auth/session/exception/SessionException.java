package cz.obrirel.auth.session.exception;

/**
 * The sign-in server refused a session; status and message are the server's.
 */
public class SessionException extends Exception {
    public final int status;

    public SessionException(int status, String message) {
        super(status + " - " + message);
        this.status = status;
    }
}
