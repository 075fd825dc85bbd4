/*
 * Contract for a billing client that exposes purchase-update events as LiveData, launches a
 * billing flow from an Activity, acknowledges purchases by token and reacts to a restored
 * connection.
 */
package cz.obrirel.inapppurchase.billing;

import android.app.Activity;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.BillingFlowParams;

public interface IBillingClient extends BillingResponse{

    LiveData observePurchaseUpdateEvent();

    int launchBillingFlow(Activity activity, BillingFlowParams billingParams);

    void onConnectionRestored();

    void acknowledgePurchase(String purchaseToken);
}
