package cz.obrirel.anuc.exceptions;

import java.util.List;
import java.util.Map;

/**
 * The response headers were refused by the wrapper or unmarschaller.
 */
public class AnucHttpHeadersException extends AnucHttpException {
    public AnucHttpHeadersException(Map<String, List<String>> headers) {
        super("Unexpected response headers: " + headers);
    }
}
