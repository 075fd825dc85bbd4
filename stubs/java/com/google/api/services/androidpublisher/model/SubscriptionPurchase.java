package com.google.api.services.androidpublisher.model;

/**
 * Stand-in for the Google Play Developer API's subscription purchase model
 * (google-api-services-androidpublisher, not served here). The app names it only as a parameter type
 * of SubscriptionStatus.fromSubscriptionPurchase and reads none of its members.
 */
public class SubscriptionPurchase {
}
