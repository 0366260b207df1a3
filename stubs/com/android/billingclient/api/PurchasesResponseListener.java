// Stand-in for Google Play Billing (the library binds to the Play Store's billing service, which no machine here has).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
