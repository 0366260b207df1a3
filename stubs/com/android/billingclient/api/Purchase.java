// Stand-in for Google Play Billing (the library binds to the Play Store's billing service, which no machine here has).
package com.android.billingclient.api;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final String sku;
    private final int purchaseState;
    private final String orderId;
    private final String purchaseToken;

    Purchase(String sku, int purchaseState, String orderId, String purchaseToken) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
