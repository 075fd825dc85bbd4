/*
 * Checked anuc exception for a cancelled call; catching AnucException also catches it.
 */
package cz.obrirel.anuc.exceptions;

public class AnucCancelException extends AnucException {
    public AnucCancelException(String message) {
        super(message);
    }

    public AnucCancelException(String message, Throwable cause) {
        super(message, cause);
    }
}
