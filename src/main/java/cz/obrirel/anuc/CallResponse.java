package cz.obrirel.anuc;

/**
 * Result of {@link AnucClient#call}: the unmarschalled body (null when no attempt succeeded) with the
 * HTTP status.
 */
public class CallResponse<T extends ResponseData> {
    public final T data;
    public final int status;
    public final String statusMessage;

    public CallResponse(T data, int status, String statusMessage) {
        this.data = data;
        this.status = status;
        this.statusMessage = statusMessage;
    }
}
