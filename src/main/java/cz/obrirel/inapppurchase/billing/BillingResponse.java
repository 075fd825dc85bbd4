package cz.obrirel.inapppurchase.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XY0;
import unnamed.fn1;

/**
 * Read side of the billing client. BillingRepositoryImpl forwards each of these methods unchanged
 * to its IBillingClient.
 */
public interface BillingResponse {

    XY0 observePurchaseResponseCodeEvent();

    XY0 observeSkusResponseCodeEvent();

    Map<String, SkuDetails> getSkusWithSkuDetails();

    fn1 observeSkusWithSkuDetails();

    @NonNull
    Set<String> getHistoricPurchasesForSku();

    @NonNull
    fn1 observePurchases();

    @NonNull
    List<Purchase> getPurchases();
}
