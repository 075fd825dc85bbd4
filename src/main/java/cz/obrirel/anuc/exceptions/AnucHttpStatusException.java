package cz.obrirel.anuc.exceptions;

/**
 * The server answered with a status or content type that the wrapper or unmarschaller refused.
 */
public class AnucHttpStatusException extends AnucHttpException {
    public final int statusCode;

    public AnucHttpStatusException(int statusCode, String statusMessage, String contentType) {
        super("Unexpected response " + statusCode + " " + statusMessage + " (" + contentType + ")");
        this.statusCode = statusCode;
    }
}
