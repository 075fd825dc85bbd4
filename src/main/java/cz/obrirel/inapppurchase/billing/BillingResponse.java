/*
 * Read side of the billing client: LiveData for purchase and SKU response codes, SKU details as a
 * map or an Observable, and purchases as a list, an Observable and a set of historic SKUs.
 * BillingRepositoryImpl passes each of these calls straight to its IBillingClient.
 */
package cz.obrirel.inapppurchase.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.lifecycle.LiveData;

import io.reactivex.Observable;

public interface BillingResponse {

    LiveData observePurchaseResponseCodeEvent();

    LiveData observeSkusResponseCodeEvent();

    Map<String, SkuDetails> getSkusWithSkuDetails();

    Observable observeSkusWithSkuDetails();

    @NonNull
    Set<String> getHistoricPurchasesForSku();

    @NonNull
    Observable observePurchases();

    @NonNull
    List<Purchase> getPurchases();
}
