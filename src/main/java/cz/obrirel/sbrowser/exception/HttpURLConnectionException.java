/*
 * Checked exception that carries an HTTP response code, stored as a long, with an optional
 * message.
 */
package cz.obrirel.sbrowser.exception;

public class HttpURLConnectionException extends Exception {
    private final long responseCode;

    public long getResponseCode() {
        return responseCode;
    }

    public HttpURLConnectionException(String message, long responseCode) {
        super(message);
        this.responseCode = responseCode;
    }

    /**
     * This constructor leaves the message unset, and the int code widens to the long field.
     */
    public HttpURLConnectionException(int responseCode) {
        this.responseCode = responseCode;
    }
}
