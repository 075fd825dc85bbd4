package cz.obrirel.inapppurchase.offer.model;

/**
 * What the offer screen shows and what its button does, built by PurchaseViewModel from the
 * offer config, the store's SKU details and the stored subscriptions. A subscription that gives
 * no premium (bought without an account) sends the user to log in; one that gives premium ends
 * the purchase.
 */
public class PurchaseState {
    /** The offer is switched on in the config. */
    public final boolean isPremiumActive;
    public final String sku;
    public final String title;
    public final String subTitle;
    /** Price per period and the buy line, or null while the store gives no price. */
    public final String[] priceAndPeriod;
    public final String buttonTitle;
    public final boolean goToLogin;
    public final boolean goToFinish;
    public final boolean hasPrice;
    public final boolean isFreeTrialConsumed;
    /** The button buys only an active offer with a known price. */
    public final boolean isActionEnabled;

    public PurchaseState(boolean active, String sku, String title, String subTitle, String[] priceAndPeriod,
                         String buttonTitle, boolean free, boolean premium, boolean hasPrice,
                         boolean isFreeTrialConsumed) {
        this.isPremiumActive = active;
        this.sku = sku;
        this.title = title;
        this.subTitle = subTitle;
        this.priceAndPeriod = priceAndPeriod;
        this.buttonTitle = buttonTitle;
        this.goToLogin = free;
        this.goToFinish = premium;
        this.hasPrice = hasPrice;
        this.isFreeTrialConsumed = isFreeTrialConsumed;
        this.isActionEnabled = active && hasPrice;
    }

    public static PurchaseState createDefaultState(boolean active, String sku, String title, String subTitle,
                                                   String[] priceAndPeriod, String buttonTitle, boolean hasPrice,
                                                   boolean isFreeTrialConsumed) {
        return new PurchaseState(active, sku, title, subTitle, priceAndPeriod, buttonTitle, false, false,
                hasPrice, isFreeTrialConsumed);
    }
}
