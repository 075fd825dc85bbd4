package cz.obrirel.inapppurchase.billing.model;

/**
 * A billing response code as the billing client posts it: the library's code, the client's own
 * message for it (null where it has none) and the library's debug message.
 */
public class BillingClientResponseCode {
    public final int responseCode;
    public final String message;
    public final String debugMessage;

    public BillingClientResponseCode(int responseCode, String message, String debugMessage) {
        this.responseCode = responseCode;
        this.message = message;
        this.debugMessage = debugMessage;
    }
}
