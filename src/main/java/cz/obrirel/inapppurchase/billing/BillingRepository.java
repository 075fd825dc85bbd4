/*
 * Contract for the subscription side of billing, built on BillingResponse. Callers start a server
 * fetch or register a purchase, then watch LiveData for the subscription list, server error
 * messages and the purchase-registered signal. clear tears the instance down, and the two
 * remaining methods write subscription state directly.
 */
package cz.obrirel.inapppurchase.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.auth.SznUser;
import cz.obrirel.inapppurchase.billing.model.NotificationType;
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;

import java.util.List;

import androidx.lifecycle.LiveData;

public interface BillingRepository extends BillingResponse {

    void fetchSubscriptions(@NonNull SznUser user);

    LiveData observeSubscriptions();

    LiveData observeServerErrorEvent();

    LiveData observePurchaseRegisteredEvent();

    void registerSubscription(@NonNull String sku, @NonNull String purchaseToken, @Nullable SznUser user);

    void clear();

    void deleteLocalUserData(boolean keepLocalActiveSubscription);

    void updateSubscriptionsFromNetwork(@NonNull List<SubscriptionStatus> subscriptions, NotificationType notificationType);
}
