/*
 * Base class of AnucHttpStatusException and AnucHttpHeadersException, the HTTP response failures.
 */
package cz.obrirel.anuc.exceptions;

public class AnucHttpException extends AnucException {
    public AnucHttpException(String message) {
        super(message);
    }

    public AnucHttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
