package cz.obrirel.inapppurchase.billing.model;

/**
 * The kind of store notification that brought a subscription update from the network; the
 * repository only logs it, and the app's own updates come with none.
 */
public enum NotificationType {
}
