/*
 * Thrown by the shown unmarschallers when a response body cannot be decoded.
 */
package cz.obrirel.anuc.exceptions;

public class AnucDataException extends AnucException {
    public AnucDataException(String message) {
        super(message);
    }

    public AnucDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
