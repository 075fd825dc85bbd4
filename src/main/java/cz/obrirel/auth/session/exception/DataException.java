package cz.obrirel.auth.session.exception;

/**
 * The request or the answer of the sign-in server could not be read or written.
 */
public class DataException extends Exception {
    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
