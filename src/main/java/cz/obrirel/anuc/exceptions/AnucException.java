/*
 * Checked base exception that the other anuc exceptions extend.
 */
package cz.obrirel.anuc.exceptions;

public class AnucException extends Exception {
    public AnucException(String message) {
        super(message);
    }

    public AnucException(String message, Throwable cause) {
        super(message, cause);
    }
}
