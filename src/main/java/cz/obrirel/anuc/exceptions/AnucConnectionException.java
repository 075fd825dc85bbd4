/*
 * Checked anuc exception for a connection failure; AnucConfig.mAttempts sets the attempts made
 * before it is thrown.
 */
package cz.obrirel.anuc.exceptions;

public class AnucConnectionException extends AnucException {
    public AnucConnectionException(String message) {
        super(message);
    }

    public AnucConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
