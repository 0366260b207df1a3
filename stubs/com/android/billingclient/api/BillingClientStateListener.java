// Stand-in for Google Play Billing (the library binds to the Play Store's billing service, which no machine here has).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
