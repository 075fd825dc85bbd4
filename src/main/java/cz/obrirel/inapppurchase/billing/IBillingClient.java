package cz.obrirel.inapppurchase.billing;

import android.app.Activity;

import unnamed.XY0;
import unnamed.vr;

public interface IBillingClient extends BillingResponse{

    XY0 observePurchaseUpdateEvent();

    /**
     * billingParams is the value BillingViewModel posts through buyEvent.
     */
    int launchBillingFlow(Activity activity, vr billingParams);

    void onConnectionRestored();

    void acknowledgePurchase(String purchaseToken);
}
