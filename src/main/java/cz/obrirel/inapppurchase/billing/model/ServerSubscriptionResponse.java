package cz.obrirel.inapppurchase.billing.model;

/**
 * The subscription server's answer to a purchase registration, as Gson reads it: the Play
 * subscription's expiry and renewal.
 */
public class ServerSubscriptionResponse {
    public Data data;

    public static class Data {
        public String expiryTimeMillis;
        public Boolean autoRenewing;
    }
}
